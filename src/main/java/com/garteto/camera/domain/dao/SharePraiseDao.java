/*
 * Stores praise records for shared photos in TB_SHARE_PRAISE through the ISQLExecutor held by
 * BaseDao, and reads them back joined with share media and share member rows. A praise row is
 * matched on its operator id and photo remote id together. Each row-returning query passes cursor
 * rows to generateSharePraise, then attaches member and media objects built by ShareMemberDao or
 * ShareMediaDao helpers. Two integer flags, stored as 1 or 0, drive the other queries: the read
 * flag feeds the unread counts and the mark-as-read updates, and the dynamic-message flag selects
 * rows for the paged dynamic feed until clearDynamicMessage resets it. Each write runs in its own
 * transaction, and each query that opens a cursor closes it in a finally block.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * The key type is String, but delete, update and the two-argument lookup match a row on operator
 * id and photo remote id together. The photo id alone, which insert returns, does not single out a
 * row when several operators praise the same photo.
 */
public class SharePraiseDao extends BaseDao<SharePraise,String>{

	/**
	 * The executor is kept by BaseDao, and each method below fetches it through getSQLExecutor.
	 */
	public SharePraiseDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	/**
	 * Writes one praise with a plain INSERT. The two booleans are stored as 1 or 0, the encoding
	 * that generateSharePraise reads back with == 1.
	 */
	@Override
	public String insert(SharePraise object) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		// The statement runs between beginTransaction and endTransaction, and endTransaction sits
		// in finally so the transaction is ended even when execSQL throws.
		sqlExecutor.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO ").append("TB_SHARE_PRAISE").append("(")
			.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(",")
			.append("SHARE_PRAISE_OPER_ID").append(",")
			.append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(",")
			.append("SHARE_PRAISE_TIME").append(",")
			.append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append(",")
			.append("SHARE_PRAISE_IS_READ")
			.append(") VALUES (?,?,?,?,?,?)");
			sqlExecutor.execSQL(sql.toString(),new Object[]{
					object.getPhotoRemoteId(),object.getOperId(),object.getAlbumRemoteId(),object.getTime(),object.isDynamicMessage() ? 1 : 0,object.isRead() ? 1 : 0
			});
			// Reached only when execSQL returns normally, so a failing statement leaves the
			// transaction unmarked when endTransaction runs.
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
		return object.getPhotoRemoteId();
	}

	/**
	 * Removes the praise whose operator id and photo remote id match the given object; its other
	 * fields are not read. A row that does not exist leaves the table unchanged.
	 */
	@Override
	public void delete(SharePraise object) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM ").append("TB_SHARE_PRAISE").append(" WHERE ")
			.append("SHARE_PRAISE_OPER_ID").append("=? and ")
			.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=?");
			// Bind order follows the WHERE clause: operator id first, then photo id.
			sqlExecutor.execSQL(sql.toString(),new Object[]{object.getOperId(),object.getPhotoRemoteId()});
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
	}

	/**
	 * Overwrites the time and both flags of the row matched by operator and photo id. The album id
	 * is not in the SET list, so it keeps its stored value.
	 */
	@Override
	public void update(SharePraise obj) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("TB_SHARE_PRAISE").append(" SET ")
			.append("SHARE_PRAISE_TIME").append("=?,")
			.append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=?,")
			.append("SHARE_PRAISE_IS_READ").append("=?")
			.append(" WHERE ")
			.append("SHARE_PRAISE_OPER_ID").append("=? and ")
			.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=?");
			// The three SET values are bound first, then operator id and photo id for the WHERE
			// clause.
			sqlExecutor.execSQL(sql.toString(),new Object[]{obj.getTime(),obj.isDynamicMessage()?1:0,obj.isRead()?1:0,obj.getOperId(),obj.getPhotoRemoteId()});
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
	}

	@Deprecated
	@Override
	public SharePraise queryByPrimaryKey(String primaryKey) {
		return null;
	}
	
	/**
	 * Looks up one praise by photo id and operator id and attaches its member, returning null when
	 * no row matches. The parameters arrive photo first but are bound operator first, to match the
	 * WHERE clause.
	 */
	public SharePraise queryByPrimaryKey(String photoId,String operId) throws SQLException {
		SharePraise result = null;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		
		IDBCursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			// SELECT * over the left join puts both tables' columns in one row, so
			// generateSharePraise and ShareMemberDao.generateShareMember can each read by column
			// name from the same cursor. The member join uses both operator and album id, so a
			// praise only picks up the member row for its own album.
			sql.append("SELECT * FROM ").append("TB_SHARE_PRAISE")
			.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
			.append(" WHERE ")
			.append("SHARE_PRAISE_OPER_ID").append("=? and ")
			.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=?");
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{operId,photoId});
			// Only the first matching row is used.
			if (cursor.moveToNext()) {
				result = SharePraiseDao.generateSharePraise(cursor);
				ShareMember member = ShareMemberDao.generateShareMember(cursor);
				// The member's operator id is copied from the praise row, which is always present.
				// The left join leaves the member columns null when no member row exists for that
				// operator and album.
				member.setOper_id(result.getOperId());
				result.setMember(member);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns every praise with its member and media. No ORDER BY is given, so the order is
	 * whatever the database yields, and an empty table gives an empty list.
	 */
	@Override
	public List<SharePraise> queryAll() throws SQLException {
		IDBCursor cursor = null;
		List<SharePraise> result = new ArrayList<>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		// These column lists for the media and member tables are selected alongside the praise
		// columns. The ShareMediaDao sample builders below then read the member and media from the
		// same row.
		String columnsMedia = ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
		String columnsMember = ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
		try {
			StringBuilder sql = new StringBuilder();
			// Both joins are left joins, so a praise with no matching media or member row is still
			// returned, with those joined columns null.
			sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember).append(" FROM ").append("TB_SHARE_PRAISE")
			.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID");
			// No parameters are bound, so null is passed as the argument array.
			cursor = sqlExecutor.querySQL(sql.toString(), null);
			while (cursor.moveToNext()) {
				SharePraise item = SharePraiseDao.generateSharePraise(cursor);
				ShareMember member = ShareMediaDao.generateShareMemberSample(cursor);
				item.setMember(member);
				
				item.setMedia(ShareMediaDao.generateMediaSample(cursor));
				
				result.add(item);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Runs the same joined query as queryAll() and builds each row the same way.
	 */
	public List<SharePraise> queryAll(List<SharePraise> filterList) throws SQLException {
		IDBCursor cursor = null;
		List<SharePraise> result = new ArrayList<>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		String columnsMedia = ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
		String columnsMember = ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember).append(" FROM ").append("TB_SHARE_PRAISE")
			.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID");
			cursor = sqlExecutor.querySQL(sql.toString(), null);
			while (cursor.moveToNext()) {
				SharePraise item = SharePraiseDao.generateSharePraise(cursor);
				ShareMember member = ShareMediaDao.generateShareMemberSample(cursor);
				item.setMember(member);
				
				item.setMedia(ShareMediaDao.generateMediaSample(cursor));
				
				result.add(item);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Builds a SharePraise from the current cursor row by looking up each praise column by name.
	 * It therefore works with any query whose row holds these columns, whether through SELECT * or
	 * TB_SHARE_PRAISE.*. It does not move the cursor, so the caller must position it first.
	 */
	public static SharePraise generateSharePraise(IDBCursor cursor) {
		String photoId = cursor.getString(cursor.getColumnIndex("SHARE_PRAISE_PHOTO_REMOTE_ID"));
		String operId = cursor.getString(cursor.getColumnIndex("SHARE_PRAISE_OPER_ID"));
		String albumId = cursor.getString(cursor.getColumnIndex("SHARE_PRAISE_AlBUM_REMOTE_ID"));
		long time = cursor.getLong(cursor.getColumnIndex("SHARE_PRAISE_TIME"));
		// Flags are stored as integers, and only the value 1 maps to true; 0 or any other integer
		// gives false.
		boolean isRead = cursor.getInt(cursor.getColumnIndex("SHARE_PRAISE_IS_READ")) == 1;
		boolean isDynamicMessage = cursor.getInt(cursor.getColumnIndex("SHARE_PRAISE_IS_DYNAMIC_MESSAGE")) == 1;
		
		SharePraise item = new SharePraise();
		item.setPhotoRemoteId(photoId);
		item.setOperId(operId);
		item.setAlbumRemoteId(albumId);
		item.setTime(time);
		item.setIsRead(isRead);
		item.setIsDynamicMessage(isDynamicMessage);
		// Rows loaded from the table are marked not deleted. isDeleted is the switch
		// insertListPraiseForSync uses to choose between upsert and delete.
		item.setIsDeleted(false);
		
		return item;
	}
	
	/**
	 * Applies a batch of synced praises in one transaction: each live item is upserted and each
	 * item flagged deleted is removed. If any statement throws, the transaction ends without being
	 * marked successful. An empty list runs an empty transaction.
	 */
	public void insertListPraiseForSync(List<SharePraise> list) throws SQLException{
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			for (SharePraise object : list) {
				// The deleted flag on the incoming item decides which statement runs for it.
				if (!object.isDeleted()) {
					StringBuilder sql = new StringBuilder();
					// INSERT OR REPLACE writes the row. The read flag comes from the existing row
					// with the same operator and photo id when there is one, and from the incoming
					// item only when the subquery finds nothing. Example: stored IS_READ is 1 and
					// the synced item has isRead false, so COALESCE(1, 0) writes 1 and a praise
					// already read locally stays read.
					sql.append("INSERT OR REPLACE INTO ").append("TB_SHARE_PRAISE").append("(")
					.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(",")
					.append("SHARE_PRAISE_OPER_ID").append(",")
					.append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(",")
					.append("SHARE_PRAISE_TIME").append(",")
					.append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append(",")
					.append("SHARE_PRAISE_IS_READ")
					.append(") VALUES (?,?,?,?,?,COALESCE((SELECT ").append("SHARE_PRAISE_IS_READ").append(" FROM ").append("TB_SHARE_PRAISE").append(" WHERE ")
					.append("SHARE_PRAISE_OPER_ID").append("=? and ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" = ?").append("),?))");
					// Eight values fill the eight placeholders in order: five column values, then
					// operator id and photo id for the subquery, then the fallback read flag.
					sqlExecutor.execSQL(sql.toString(),new Object[]{
							object.getPhotoRemoteId(),object.getOperId(),object.getAlbumRemoteId(),object.getTime(),object.isDynamicMessage() ? 1 : 0,object.getOperId(),object.getPhotoRemoteId(),object.isRead() ? 1 : 0
					});
				}else {
					// Deleted items are removed by the same operator-plus-photo match that
					// delete() uses; a missing row changes nothing.
					StringBuilder sql = new StringBuilder();
					sql.append("DELETE FROM ").append("TB_SHARE_PRAISE").append(" WHERE ")
					.append("SHARE_PRAISE_OPER_ID").append("=? and ")
					.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=?");
					sqlExecutor.execSQL(sql.toString(),new Object[]{object.getOperId(),object.getPhotoRemoteId()});
				}
			}
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
	}

	/**
	 * Returns all praises on one photo, each with its member. No ORDER BY is given, so the order
	 * is whatever the database yields, and a photo without praises gives an empty list.
	 */
	public List<SharePraise> queryAllSharePriase(String photoRemoteId) throws SQLException{
		List<SharePraise> result = new ArrayList<SharePraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append("TB_SHARE_PRAISE")
			.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
			.append(" WHERE ")
			.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=?");
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{photoRemoteId});
			while (cursor.moveToNext()) {
				SharePraise item = SharePraiseDao.generateSharePraise(cursor);
				ShareMember member = ShareMemberDao.generateShareMember(cursor);
				// As in the two-argument lookup, the operator id is copied from the praise row so
				// it is set even when no member row joined.
				member.setOper_id(item.getOperId());
				item.setMember(member);
				result.add(item);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns every praise whose read flag is 0, across all photos, with member and media
	 * attached.
	 */
	public List<SharePraise> queryAllNotRead() throws SQLException {
		List<SharePraise> result = new ArrayList<SharePraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		
		String columnsMedia = ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
		String columnsMember = ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
		
		IDBCursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
			.append(" FROM ").append("TB_SHARE_PRAISE")
			.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
			.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
			.append(" WHERE ").append("SHARE_PRAISE_IS_READ").append("=?");
			// 0 is bound as the unread value, so rows set to 1 by readAllUnReadPraise fall out of
			// this result.
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{0});
			while (cursor.moveToNext()) {
				SharePraise item = SharePraiseDao.generateSharePraise(cursor);
				
				ShareMember member = ShareMediaDao.generateShareMemberSample(cursor);
				item.setMember(member);
				
				item.setMedia(ShareMediaDao.generateMediaSample(cursor));
				
				result.add(item);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Counts unread praises across the whole table.
	 */
	public long getNotReadCount() throws SQLException {
		long result = 0;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		
		IDBCursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT count(1) FROM ").append("TB_SHARE_PRAISE")
			.append(" WHERE ")
			.append("SHARE_PRAISE_IS_READ").append("=?");
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{0});
			// count(1) returns exactly one row, so the loop runs once and leaves the count in
			// result.
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Counts unread praises on photos the given user is involved with: photos they own, have
	 * praised or have commented on.
	 */
	public long getNotReadCount(String mOwnerId) throws SQLException {
		long result = 0;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		
		IDBCursor cursor = null;
		try {
		StringBuilder sql = new StringBuilder();
			// The derived table currentmedia lists each media id once. The two left joins repeat a
			// media row for each praise and comment pair, and DISTINCT collapses these so the
			// inner join does not count a praise several times. Example: a photo with 2 praises
			// and 3 comments yields 6 joined rows but one mediaId, so each of its unread praises
			// is counted once.
			sql.append("SELECT count(1) FROM ").append("TB_SHARE_PRAISE")
			.append(" inner join (")
			.append("SELECT distinct  ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID").append(" as mediaId")
			.append(" FROM ").append("TB_SHARE_MEDIA")
			.append(" left join ").append("TB_SHARE_PRAISE").append(" on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" left join ").append("TB_SHARE_COMMENT").append(" on ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_PHOTO_OWNER").append("=? or ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("=? or ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_OPER_ID").append("=?  ")
			.append(") as currentmedia on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=currentmedia.mediaId")
			.append(" WHERE ").append("SHARE_PRAISE_IS_READ").append("=?");
			// The user id is bound three times for the OR conditions in the subquery, then 0 for
			// the outer unread filter, matching placeholder order.
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{mOwnerId,mOwnerId,mOwnerId,0});
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Marks every unread praise as read in one UPDATE; the WHERE clause skips rows already at 1.
	 */
	public void readAllUnReadPraise() throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("TB_SHARE_PRAISE").append(" SET ")
			.append("SHARE_PRAISE_IS_READ").append("=? WHERE ")
			.append("SHARE_PRAISE_IS_READ").append("=?");
			sqlExecutor.execSQL(sql.toString(), new Object[]{1,0});
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
	}
	
	/**
	 * Like readAllUnReadPraise, but limited to praises on the photo with the given remote id.
	 * Unread praises on other photos keep their flag.
	 */
	public void readAllUnReadPraiseForMedia(String remoteid) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("TB_SHARE_PRAISE").append(" SET ")
			.append("SHARE_PRAISE_IS_READ").append("=? WHERE ")
			.append("SHARE_PRAISE_IS_READ").append("=? and ")
			.append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=?");
			sqlExecutor.execSQL(sql.toString(), new Object[]{1,0,remoteid});
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
	}
	
	/**
	 * Builds one page of the dynamic-message feed: praises with the dynamic flag set, newest
	 * first, with member, media and rowid attached. The exclusive upper bound is the time of the
	 * last SharePraise in oMessages, used only when size is positive. lastTime, unless it is -1,
	 * adds an inclusive lower bound. The page's total counts every dynamic praise.
	 */
	public Page<SharePraise> queryAllForDynamic(int size,List<PraiseAndCommentMessage> oMessages,long lastTime) throws SQLException {
		List<SharePraise> result = new ArrayList<SharePraise>();
		Page<SharePraise> mPage = new Page<SharePraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		String columnsMedia = ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
		String columnsMember = ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
		IDBCursor cursor = null;
		try {
			// Scans the whole list and keeps the last element that is a SharePraise; other message
			// types are skipped. A null list, or one holding no praise, means no upper bound.
			SharePraise lastMessage = null;
			if (oMessages != null) {
				for (PraiseAndCommentMessage commentMessage : oMessages) {
					if (commentMessage instanceof SharePraise) {
						lastMessage = (SharePraise) commentMessage;
					}
				}
			}
			// Four query shapes come from two choices: whether an upper bound exists and whether
			// lastTime is -1. Example: last praise time 5000 and lastTime 3000 select dynamic
			// praises with 3000 <= time < 5000. No praise and lastTime -1 select every dynamic
			// praise.
			if (lastMessage != null && size > 0) {
				long time = lastMessage.getTime();
				StringBuilder sql = new StringBuilder();
				// rowid is selected under the alias praiseRowId, so the praise table's rowid can
				// be read by name even with two other tables joined.
				sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
				.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
				.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
				.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
				.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
				.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
				.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? and ").append("SHARE_PRAISE_TIME").append("<? ")
				.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
				// -1 means no lower bound, so the query built above, with only the upper bound, is
				// used as it is.
				if (lastTime == -1) {
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{1,time});
				}else {
					// The builder is emptied and the query rebuilt with an inclusive lower bound
					// added. The upper bound stays exclusive, so a praise at exactly the previous
					// message's time is not returned again.
					sql.setLength(0);
					sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
					.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
					.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? and ").append("SHARE_PRAISE_TIME").append(">=? and ").append("SHARE_PRAISE_TIME").append("<? ")
					.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
					// Bind order: dynamic flag 1, then lower bound lastTime, then upper bound
					// time.
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{1,lastTime,time});
                }
			}else {
				// Without an upper bound the page starts at the newest dynamic praise.
				if (lastTime == -1) {
					StringBuilder sql = new StringBuilder();
					sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
					.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
					.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? ")
					.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{1});
				}else {
					StringBuilder sql = new StringBuilder();
					sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
					.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
					.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? and ").append("SHARE_PRAISE_TIME").append(">=? ")
					.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
					// Only the inclusive lower bound lastTime applies in this branch.
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{1,lastTime});
                }
			}
			// No LIMIT is applied, so the page holds every row in the window, and the page size
			// set below equals that row count.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SharePraise item = SharePraiseDao.generateSharePraise(cursor);
					// The rowid alias selected in the query is read with getInt and stored on the
					// item.
					item.setRowId(cursor.getInt(cursor.getColumnIndex("praiseRowId")));
					ShareMember member = ShareMediaDao.generateShareMemberSample(cursor);
					item.setMember(member);
					
					item.setMedia(ShareMediaDao.generateMediaSample(cursor));
					
					result.add(item);
				}
				// The cursor is closed and nulled before it is reused for the count query. This
				// keeps the finally block from closing it twice, and lets finally close the count
				// cursor if that query throws.
				cursor.close();cursor = null;
			}
			mPage.setData(result);
			mPage.setPageSize(result.size());
			// The total counts every row with the dynamic flag set, whatever the time window, so
			// it can exceed the page size.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT count(1) ").append(" FROM ").append("TB_SHARE_PRAISE")
			.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append(" = ? ");
			// count(1) returns one row, so the total is set once.
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{1});
			while (cursor.moveToNext()) {
				mPage.setTotal(cursor.getLong(0));
			}
			cursor.close();cursor = null;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Rows are ordered by time descending, so the last item has the oldest time. It is wrapped
		// in a one-element list as the page's last-time entry, and an empty page leaves that entry
		// unset.
		if (result.size() > 0) {
			List temresult = new ArrayList<>();
			temresult.add(result.get(result.size()-1));
			mPage.setLastTimeMedias(temresult);
		}
		return mPage;
	}
	
	/**
	 * Pages the same way as the three-argument form, but only over photos the given user owns,
	 * praised or commented on, and without praises the user made. The total uses the same
	 * restriction with no time window.
	 */
	public Page<SharePraise> queryAllForDynamic(int size,List<PraiseAndCommentMessage> oMessages,long lastTime,String mOwnerId) throws SQLException {
		List<SharePraise> result = new ArrayList<SharePraise>();
		Page<SharePraise> mPage = new Page<SharePraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		String columnsMedia = ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
		String columnsMember = ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
		IDBCursor cursor = null;
		try {
			SharePraise lastMessage = null;
			if (oMessages != null) {
				for (PraiseAndCommentMessage commentMessage : oMessages) {
					if (commentMessage instanceof SharePraise) {
						lastMessage = (SharePraise) commentMessage;
					}
				}
			}
			if (lastMessage != null && size > 0) {
				long time = lastMessage.getTime();
				StringBuilder sql = new StringBuilder();
				// The inner join with currentmedia keeps only the user's photos, as in
				// getNotReadCount(String). The outer left joins then attach media and member to
				// each remaining praise.
				sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
				.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
				.append(" inner join (")
				.append("SELECT distinct  ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID").append(" as mediaId")
				.append(" FROM ").append("TB_SHARE_MEDIA")
				.append(" left join ").append("TB_SHARE_PRAISE").append(" on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join ").append("TB_SHARE_COMMENT").append(" on ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_PHOTO_OWNER").append("=? or ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("=? or ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_OPER_ID").append("=?  ")
				.append(") as currentmedia on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=currentmedia.mediaId")
				.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
				.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
				.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
				.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
				.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? and ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("!=? and ").append("SHARE_PRAISE_TIME").append("<? ")
				.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
				if (lastTime == -1) {
					// The subquery's placeholders come first: three user ids, then dynamic flag 1,
					// the excluded operator id and upper bound time.
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{mOwnerId,mOwnerId,mOwnerId,1,mOwnerId,time});
				}else {
					sql.setLength(0);
					sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
					.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
					.append(" inner join (")
					.append("SELECT distinct  ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID").append(" as mediaId")
					.append(" FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_PRAISE").append(" on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_COMMENT").append(" on ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_PHOTO_OWNER").append("=? or ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("=? or ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_OPER_ID").append("=?  ")
					.append(") as currentmedia on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=currentmedia.mediaId")
					.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? and ").append("SHARE_PRAISE_TIME").append(">=? and ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("!=? and ").append("SHARE_PRAISE_TIME").append("<? ")
					.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
					// Bind order: three user ids, flag 1, lower bound lastTime, excluded operator
					// id, upper bound time.
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{mOwnerId,mOwnerId,mOwnerId,1,lastTime,mOwnerId,time});
                }
			}else {
				if (lastTime == -1) {
					StringBuilder sql = new StringBuilder();
					sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
					.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
					.append(" inner join (")
					.append("SELECT distinct  ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID").append(" as mediaId")
					.append(" FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_PRAISE").append(" on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_COMMENT").append(" on ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_PHOTO_OWNER").append("=? or ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("=? or ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_OPER_ID").append("=?  ")
					.append(") as currentmedia on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=currentmedia.mediaId")
					.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" WHERE ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("!=? and ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? ")
					.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
					// Here the operator filter comes before the flag in the WHERE clause, so the
					// user id is bound four times before the 1.
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{mOwnerId,mOwnerId,mOwnerId,mOwnerId,1});
				}else {
					StringBuilder sql = new StringBuilder();
					sql.append("SELECT ").append("TB_SHARE_PRAISE").append(".*,").append(columnsMedia).append(",").append(columnsMember)
					.append(",").append("TB_SHARE_PRAISE").append(".rowid as praiseRowId ").append(" FROM ").append("TB_SHARE_PRAISE")
					.append(" inner join (")
					.append("SELECT distinct  ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID").append(" as mediaId")
					.append(" FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_PRAISE").append(" on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_COMMENT").append(" on ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_PHOTO_OWNER").append("=? or ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("=? or ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_OPER_ID").append("=?  ")
					.append(") as currentmedia on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=currentmedia.mediaId")
					.append(" left join ").append("TB_SHARE_MEDIA").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID").append(" and ")
					.append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_AlBUM_REMOTE_ID").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" WHERE ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? and ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("!=? and ").append("SHARE_PRAISE_TIME").append(">=? ")
					.append(" ORDER BY ").append("SHARE_PRAISE_TIME").append(" DESC ");
					// Bind order: three user ids, flag 1, excluded operator id, inclusive lower
					// bound lastTime.
					cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{mOwnerId,mOwnerId,mOwnerId,1,mOwnerId,lastTime});
                }
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SharePraise item = SharePraiseDao.generateSharePraise(cursor);
					item.setRowId(cursor.getInt(cursor.getColumnIndex("praiseRowId")));
					ShareMember member = ShareMediaDao.generateShareMemberSample(cursor);
					item.setMember(member);
					
					item.setMedia(ShareMediaDao.generateMediaSample(cursor));
					
					result.add(item);
				}
				cursor.close();cursor = null;
			}
			mPage.setData(result);
			mPage.setPageSize(result.size());
			// The total applies the same subquery and self-exclusion as the page query, but no
			// time bounds.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT count(1) ").append(" FROM ").append("TB_SHARE_PRAISE")
			.append(" inner join (")
			.append("SELECT distinct  ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID").append(" as mediaId")
			.append(" FROM ").append("TB_SHARE_MEDIA")
			.append(" left join ").append("TB_SHARE_PRAISE").append(" on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" left join ").append("TB_SHARE_COMMENT").append(" on ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append("=").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
			.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_PHOTO_OWNER").append("=? or ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_OPER_ID").append("=? or ").append("TB_SHARE_COMMENT").append(".").append("SHARE_COMMENT_OPER_ID").append("=?  ")
			.append(") as currentmedia on ").append("TB_SHARE_PRAISE").append(".").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append("=currentmedia.mediaId")
			.append(" WHERE ").append("SHARE_PRAISE_OPER_ID").append("!=? and ").append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append(" = ? ");
			// Four user ids fill the three subquery placeholders and the operator exclusion, then
			// 1 selects dynamic rows.
			cursor = sqlExecutor.querySQL(sql.toString(), new Object[]{mOwnerId,mOwnerId,mOwnerId,mOwnerId,1});
			// The count cursor stays open here and is closed by the finally block.
			while (cursor.moveToNext()) {
				mPage.setTotal(cursor.getLong(0));
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// As in the three-argument form, the oldest returned praise becomes the last-time entry.
		if (result.size() > 0) {
			List temresult = new ArrayList<>();
			temresult.add(result.get(result.size()-1));
			mPage.setLastTimeMedias(temresult);
		}
		return mPage;
	}
	
	/**
	 * Resets the dynamic flag on every praise that has it. The rows stay in the table and keep
	 * their read flag, but drop out of queryAllForDynamic pages and totals.
	 */
	public void clearDynamicMessage() throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("TB_SHARE_PRAISE").append(" SET ")
			.append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? WHERE ")
			.append("SHARE_PRAISE_IS_DYNAMIC_MESSAGE").append("=? ");
			sqlExecutor.execSQL(sql.toString(), new Object[]{0,1});
			sqlExecutor.setTransactionSuccessful();
		}finally {
			sqlExecutor.endTransaction();
		}
	}
}
