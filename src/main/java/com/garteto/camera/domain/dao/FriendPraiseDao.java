/*
 * Stores friend praise records in the TB_FRIEND_PRAISE table and reads them back, often joined
 * with media and member rows so each praise carries its photo and its author. Every write goes
 * through the shared executor inside its own begin/successful/end transaction, and every read
 * walks a cursor row by row into FriendPraise objects built by generateFriendPraise. Two flags on
 * each row drive the rest: the read flag feeds the unread counts and the mark-as-read updates, and
 * the dynamic-message flag selects rows for the paged feed queries. A praise is keyed by operator
 * id plus photo remote id, and the deletes, updates and lookups all match on that pair.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * Booleans are stored as integers 1 and 0 on write, and only the value 1 reads back as true.
 */
public class FriendPraiseDao extends BaseDao<FriendPraise, String> {

	public FriendPraiseDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	@Override
	public String insert(FriendPraise m) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
							.execSQL(
											"INSERT INTO TB_FRIEND_PRAISE(FRIEND_PRAISE_PHOTO_REMOTE_ID,FRIEND_PRAISE_OPER_ID,FRIEND_PRAISE_AlBUM_REMOTE_ID,FRIEND_PRAISE_TIME,FRIEND_PRAISE_IS_DYNAMIC_MESSAGE,FRIEND_PRAISE_IS_READ) VALUES (?,?,?,?,?,?)",
											new Object[] {m.getPhotoRemoteId(),
															m.getOperId(),
															m.getAlbumRemoteId(),
															m.getTime(),
															m.isDynamicMessage() ? 1 : 0,
															m.isRead() ? 1: 0});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
		return m.getPhotoRemoteId();
	}

	@Override
	public void delete(FriendPraise m) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
							.execSQL(
											"DELETE FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_OPER_ID=? and FRIEND_PRAISE_PHOTO_REMOTE_ID=?",
											new Object[] { m.getOperId(),
															m.getPhotoRemoteId()});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	@Override
	public void update(FriendPraise gifUpdate) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
							.execSQL(
											"UPDATE TB_FRIEND_PRAISE SET FRIEND_PRAISE_TIME=?,FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=?,FRIEND_PRAISE_IS_READ=? WHERE FRIEND_PRAISE_OPER_ID=? and FRIEND_PRAISE_PHOTO_REMOTE_ID=?",
											new Object[] { 
															gifUpdate.getTime(),
															gifUpdate.isDynamicMessage()?1:0,
															gifUpdate.isRead()?1:0,
															gifUpdate.getOperId(),
															gifUpdate.getPhotoRemoteId() });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	/**
	 * A praise is identified by photo and operator; use
	 * {@link #queryByPrimaryKey(String, String)} instead.
	 *
	 * @return always null
	 */
	@Deprecated
	@Override
	public FriendPraise queryByPrimaryKey(String id) {
		return null;
	}
	
	/**
	 * The bind array lists operId first and photoRemoteId second to follow the placeholder order
	 * in the SQL, which is the reverse of this method's parameter order. Only the first matching
	 * row is read, and null is returned when there is none.
	 */
	public FriendPraise queryByPrimaryKey(String photoRemoteId,String operId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = sqlExecutor
						.querySQL(
										"SELECT * FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_OPER_ID=? and FRIEND_PRAISE_PHOTO_REMOTE_ID=?",

										new Object[] { operId,photoRemoteId });
		FriendPraise result=null;
		if (cursor.moveToNext()) {
			result = generateFriendPraise(cursor);
		}
		cursor.close();
		return result;
	}

	@Override
	public List<FriendPraise> queryAll() throws SQLException {
		List<FriendPraise> groups = new ArrayList<FriendPraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = sqlExecutor
						.querySQL(
										"SELECT TB_FRIEND_PRAISE.*,"+FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA")+","+FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER")+" FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID",
										null);
		while (cursor.moveToNext()) {
			FriendPraise g  = generateFriendPraise(cursor);
			g.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
			g.setMedia(FriendMediaDao.generateMediaSample(cursor));
			groups.add(g);
		}
		cursor.close();
		return groups;
	}
	
	public List<FriendPraise> queryAll(List<FriendPraise> parames) throws SQLException {
		List<FriendPraise> groups = new ArrayList<FriendPraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = sqlExecutor
						.querySQL(
										"SELECT TB_FRIEND_PRAISE.*,"+FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA")+","+FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER")+" FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID",
										null);
		while (cursor.moveToNext()) {
			FriendPraise g  = generateFriendPraise(cursor);
			g.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
			g.setMedia(FriendMediaDao.generateMediaSample(cursor));
			groups.add(g);
		}
		cursor.close();
		return groups;
	}
	
	public static FriendPraise generateFriendPraise(
					IDBCursor cursor) {
		// Columns are looked up by name, so this works on any cursor that includes the praise
		// columns, whether from SELECT * or from a wider join.
		String photoid = cursor.getString(cursor.getColumnIndex("FRIEND_PRAISE_PHOTO_REMOTE_ID"));
		String operId = cursor.getString(cursor.getColumnIndex("FRIEND_PRAISE_OPER_ID"));
		String albumid = cursor.getString(cursor.getColumnIndex("FRIEND_PRAISE_AlBUM_REMOTE_ID"));
		long time = cursor.getLong(cursor.getColumnIndex("FRIEND_PRAISE_TIME"));
		// Any stored value other than 1, for example 0 or 2, gives false.
		boolean isRead = cursor.getInt(cursor.getColumnIndex("FRIEND_PRAISE_IS_READ")) == 1 ? true : false;
		boolean isDynamicMessage = cursor.getInt(cursor.getColumnIndex("FRIEND_PRAISE_IS_DYNAMIC_MESSAGE")) == 1 ? true : false;

		FriendPraise gif = new FriendPraise();
		gif.setPhotoRemoteId(photoid);
		gif.setOperId(operId);
		gif.setAlbumRemoteId(albumid);
		gif.setTime(time);
		gif.setIsRead(isRead);
		gif.setIsDynamicMessage(isDynamicMessage);
		// Rows read from the table are never marked deleted, and the deleted flag is only
		// meaningful on objects passed into insertListPraiseForSync.
		gif.setIsDeleted(false);
		return gif;
	}
	
	/**
	 * Applies a batch of synced praises in one transaction, so if any statement throws, the whole
	 * batch ends without being marked successful. Entries flagged deleted are removed by operator
	 * and photo, and the rest are upserted.
	 */
	public void insertListPraiseForSync(List<FriendPraise> list) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			for(FriendPraise m:list){
				if(m.isDeleted()){
					sqlExecutor.execSQL(
							"DELETE FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_OPER_ID=? and FRIEND_PRAISE_PHOTO_REMOTE_ID=?",
							new Object[] { m.getOperId(),
											m.getPhotoRemoteId()});
					// Skips the upsert so a deleted entry is not written back in the same pass.
					continue;
				}
				// keep the stored read state of an existing praise, otherwise use the given one
				sqlExecutor
				.execSQL(
								"INSERT OR REPLACE INTO TB_FRIEND_PRAISE(FRIEND_PRAISE_PHOTO_REMOTE_ID,FRIEND_PRAISE_OPER_ID,FRIEND_PRAISE_AlBUM_REMOTE_ID,FRIEND_PRAISE_TIME,FRIEND_PRAISE_IS_DYNAMIC_MESSAGE,FRIEND_PRAISE_IS_READ) VALUES (?,?,?,?,?,COALESCE((SELECT FRIEND_PRAISE_IS_READ FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_OPER_ID=? and FRIEND_PRAISE_PHOTO_REMOTE_ID = ?),?))",
								new Object[] {m.getPhotoRemoteId(),
												m.getOperId(),
												m.getAlbumRemoteId(),
												m.getTime(),
												m.isDynamicMessage() ? 1 : 0,
												m.getOperId(),
												m.getPhotoRemoteId(),
												m.isRead() ? 1:0});
			}
			// Reached only after every entry in the list is processed. An empty list still commits
			// an empty transaction.
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
		
	}

	/**
	 * Joins only members, not media, and rebuilds the member with
	 * FriendMemberDao.generateFriendMember on the same cursor row. SELECT * is fine here because
	 * both builders look up their columns by name.
	 */
	public List<FriendPraise> queryAllFriendPriase(String photoRemoteId) throws SQLException{
		List<FriendPraise> groups = new ArrayList<FriendPraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = sqlExecutor
						.querySQL(
										"SELECT * FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID WHERE FRIEND_PRAISE_PHOTO_REMOTE_ID=?",
										new Object[]{photoRemoteId});
		while (cursor.moveToNext()) {
			FriendPraise g = generateFriendPraise(cursor);
			g.setMember(FriendMemberDao.generateFriendMember(cursor));
			groups.add(g);
		}
		cursor.close();
		return groups;
	}
	
	/**
	 * Uses the same joined column set as queryAll, filtered to rows whose read flag is 0.
	 */
	public List<FriendPraise> queryAllNotRead() throws SQLException {
		List<FriendPraise> groups = new ArrayList<FriendPraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = sqlExecutor
						.querySQL("SELECT TB_FRIEND_PRAISE.*,"+FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA")+","+FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER")+" FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID WHERE FRIEND_PRAISE_IS_READ=?",
										new Object[] { 0 });
		while (cursor.moveToNext()) {
			FriendPraise g = generateFriendPraise(cursor);
			g.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
			g.setMedia(FriendMediaDao.generateMediaSample(cursor));
			groups.add(g);
		}
		cursor.close();
		return groups;
	}
	
	/**
	 * count(1) yields exactly one row, so the loop assigns once. The result stays 0 only if no row
	 * comes back.
	 */
	public long getNotReadCount() throws SQLException {
		long count=0;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = sqlExecutor
						.querySQL("SELECT count(1) FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_IS_READ=?",
										new Object[] { 0 });
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**注意:只统计当前用户自己的图片以及当前用户有评论或赞的图片上的未读赞
	 * @param userId 当前用户
	 * @return 未读赞的数量
	 */
	public long getNotReadCount(String userId) throws SQLException {
		long count=0;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		// The inner subquery collects the distinct ids of media that the user owns, praised or
		// commented on. The outer inner join then keeps only unread praises on those media, and
		// distinct stops a media with several matching praises or comments from multiplying the
		// count. The bind array gives userId three times for the subquery placeholders and then 0
		// for the read flag, matching their order in the SQL text.
		IDBCursor cursor = sqlExecutor
						.querySQL(
										"SELECT count(1) FROM TB_FRIEND_PRAISE inner join ("	+
										"SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=?  "+
										") as currentmedia on TB_FRIEND_PRAISE"+
										"."+
										"FRIEND_PRAISE_PHOTO_REMOTE_ID"+
										"=currentmedia.mediaId"
										+
										" WHERE "+
										"FRIEND_PRAISE_IS_READ"+
										"=?",
										new Object[] { userId,userId, userId,0 });
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Flips every unread praise to read in one statement, so afterwards getNotReadCount returns 0
	 * until new unread rows arrive.
	 */
	public void readAllUnReadPraise() throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
							.execSQL(
											"UPDATE TB_FRIEND_PRAISE SET FRIEND_PRAISE_IS_READ=? WHERE FRIEND_PRAISE_IS_READ=?",
											new Object[] { 1,0 });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}
	
	/**
	 * Same as readAllUnReadPraise but limited to praises on one photo. Rows on other photos keep
	 * their unread state.
	 */
	public void readAllUnReadPraiseForMedia(String mediaId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
							.execSQL(
											"UPDATE TB_FRIEND_PRAISE SET FRIEND_PRAISE_IS_READ=? WHERE FRIEND_PRAISE_IS_READ=? and FRIEND_PRAISE_PHOTO_REMOTE_ID=?",
											new Object[] { 1,0,mediaId });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}
	
	/**
	 * Returns one page of feed praises, newest first, paging backwards in time by the last praise
	 * seen. A whereTime of -1 means no lower time bound, and any other value keeps only rows at or
	 * after it. The page's total counts every dynamic-message praise regardless of the time
	 * bounds.
	 */
	public Page<FriendPraise> queryAllForDynamic(int pageSize,
					List<PraiseAndCommentMessage> lastPageGroups,long whereTime) throws SQLException {
		List<FriendPraise> groups = new ArrayList<FriendPraise>();
		Page<FriendPraise> page = new Page<FriendPraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = null;
		String mediaColumns=FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA");
		String memberColums=FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER");
		// the last praise of the previous page
		FriendPraise lastPraise = null;
		// When the list holds several praises, the loop keeps overwriting lastPraise, so the last
		// FriendPraise in list order becomes the paging anchor. Entries of other
		// PraiseAndCommentMessage types are ignored.
		if (lastPageGroups != null) {
			for (PraiseAndCommentMessage m : lastPageGroups) {
				if (m instanceof FriendPraise) {
					lastPraise = (FriendPraise) m;
				}
			}
		}
	
		// With an anchor, only rows strictly older than it are fetched. For example, with an
		// anchor time of 5000 and a whereTime of 3000, rows with 3000 <= time < 5000 are returned.
		// Without an anchor, or when pageSize is not positive, the query starts from the newest
		// row.
		if ( lastPraise!=null && pageSize > 0) {
			long lastTimeDescribe = lastPraise.getTime();
			
			
			if(whereTime==-1){
				// The rowid is selected under the alias praiseRowId so the loop below can read it
				// by name next to the praise's own columns.
				cursor = sqlExecutor.querySQL(
								"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
								"  FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
								+ " left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"
								+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? and FRIEND_PRAISE_TIME<?"
								+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
								, new Object[] {1,lastTimeDescribe});
			}else{
				
				cursor = sqlExecutor.querySQL(
								"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
								"  FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
								+ " left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"
								+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? and FRIEND_PRAISE_TIME>=? and FRIEND_PRAISE_TIME<?"
								+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
								, new Object[] {1,whereTime,lastTimeDescribe});
			}
		} else {
			if(whereTime==-1){
				
				cursor = sqlExecutor.querySQL(
								"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
								"  FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
								+ " left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"
								+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=?"
								+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
								, new Object[] {1});
			}else{
				
			cursor = sqlExecutor.querySQL(
							"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
							"  FROM TB_FRIEND_PRAISE left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
							+ " left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"
							+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? and FRIEND_PRAISE_TIME>=?"
							+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
							, new Object[] {1,whereTime});
			}
		}
		// Each of the four branches assigns a cursor, so this check only guards against querySQL
		// itself returning null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FriendPraise p = generateFriendPraise(cursor);
				// The rowid is read with getInt, so it is held as an int on the praise.
				p.setRowId(cursor.getInt(cursor.getColumnIndex("praiseRowId")));
				p.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
				p.setMedia(FriendMediaDao.generateMediaSample(cursor));
				groups.add(p);
			}
			cursor.close();
		}
		page.setData(groups);
		// Page size is set to the number of rows actually returned, not to the requested pageSize.
		page.setPageSize(groups.size());

		// query the count
		IDBCursor mediaCountCursor =null;
		
		// This count reuses only the dynamic-message filter, so its total stays the same whichever
		// time window was fetched.
		mediaCountCursor = sqlExecutor
				.querySQL(
								"SELECT count(1)  FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE = ? ",
								new Object[] { 1 });
		while (mediaCountCursor.moveToNext()) {
			long total = mediaCountCursor.getLong(0);
			page.setTotal(total);
		}
		mediaCountCursor.close();
		
		// The oldest row of this page is stored as lastTimeMedias. A caller can pass that list
		// back as lastPageGroups to get the next older page. An empty page leaves it unset.
		if(groups.size()>0){
			List lastTimeMedias = new ArrayList();
			lastTimeMedias.add(groups.get(groups.size()-1));
			page.setLastTimeMedias(lastTimeMedias);
		}
		
		return page;

	}
	
	
	/**
	 * Same paging rules as the three-argument version, but limited to praises on media the user
	 * owns, praised or commented on, through the childSQL join.
	 */
	public Page<FriendPraise> queryAllForDynamic(int pageSize,
					List<PraiseAndCommentMessage> lastPageGroups,long whereTime,String userId) throws SQLException {
		List<FriendPraise> groups = new ArrayList<FriendPraise>();
		Page<FriendPraise> page = new Page<FriendPraise>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = null;
		String mediaColumns=FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA");
		String memberColums=FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER");
		// the last praise of the previous page
		FriendPraise lastPraise = null;
		if (lastPageGroups != null) {
			for (PraiseAndCommentMessage m : lastPageGroups) {
				if (m instanceof FriendPraise) {
					lastPraise = (FriendPraise) m;
				}
			}
		}
	
		// praises limited to media the user owns, praised or commented on
		String childSQL="TB_FRIEND_PRAISE inner join (" +
		"SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=?  "+
			") as currentmedia on TB_FRIEND_PRAISE"+
			"."+
			"FRIEND_PRAISE_PHOTO_REMOTE_ID"+
			"=currentmedia.mediaId"+
			" left join TB_FRIEND_MEDIA on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
			+ " left join TB_FRIEND_MEMBER on TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_PRAISE.FRIEND_PRAISE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID";
		// The anchor and whereTime branches match the three-argument version. With an anchor time
		// of 5000 and a whereTime of 3000, the binds are {userId, userId, userId, 1, 3000, 5000}.
		if ( lastPraise!=null && pageSize > 0) {
			long lastTimeDescribe = lastPraise.getTime();
			
			
			if(whereTime==-1){
				cursor = sqlExecutor.querySQL(
								"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
								"  FROM " +
								childSQL
								+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? and FRIEND_PRAISE_TIME<?"
								+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
								, new Object[] {userId,userId,userId,1,lastTimeDescribe});
			}else{
				
				cursor = sqlExecutor.querySQL(
								"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
								"  FROM " +
								childSQL
								+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? and FRIEND_PRAISE_TIME>=? and FRIEND_PRAISE_TIME<?"
								+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
								, new Object[] {userId,userId,userId,1,whereTime,lastTimeDescribe});
			}
		} else {
			if(whereTime==-1){
				
				cursor = sqlExecutor.querySQL(
								"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
								"  FROM "
								+  childSQL
								+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=?"
								+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
								, new Object[] {userId,userId,userId,1});
			}else{
				
			cursor = sqlExecutor.querySQL(
							"SELECT TB_FRIEND_PRAISE.*,"+ mediaColumns+ ","+ memberColums + ",TB_FRIEND_PRAISE.rowid as praiseRowId"+
							"  FROM " 
							+ childSQL
							+ " WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? and FRIEND_PRAISE_TIME>=?"
							+ "   ORDER BY FRIEND_PRAISE_TIME DESC "
							, new Object[] {userId,userId,userId,1,whereTime});
			}
		}
		// Rows are built the same way as in the unfiltered feed, including the praiseRowId alias
		// and the joined member and media samples.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FriendPraise p = generateFriendPraise(cursor);
				p.setRowId(cursor.getInt(cursor.getColumnIndex("praiseRowId")));
				p.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
				p.setMedia(FriendMediaDao.generateMediaSample(cursor));
				groups.add(p);
			}
			cursor.close();
		}
		page.setData(groups);
		page.setPageSize(groups.size());

		// query the count
		IDBCursor mediaCountCursor =null;
		
		// The total is filtered by the same user-related media set as the page query, but it
		// ignores the time window, so it can exceed the number of rows on any one page.
		mediaCountCursor = sqlExecutor
				.querySQL(
								"SELECT count(1)  FROM TB_FRIEND_PRAISE"
								+ " inner join ("	+
								"SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=?  "+
										") as currentmedia on TB_FRIEND_PRAISE"+
										".FRIEND_PRAISE_PHOTO_REMOTE_ID"
										+
										"=currentmedia.mediaId"
										+ " WHERE "
										+
										"FRIEND_PRAISE_IS_DYNAMIC_MESSAGE"
								+ " = ? ",
								new Object[] { userId,userId,userId,1 });
		while (mediaCountCursor.moveToNext()) {
			long total = mediaCountCursor.getLong(0);
			page.setTotal(total);
		}
		mediaCountCursor.close();
		
		// As in the unfiltered version, the oldest returned praise becomes the anchor for the next
		// page.
		if(groups.size()>0){
			List lastTimeMedias = new ArrayList();
			lastTimeMedias.add(groups.get(groups.size()-1));
			page.setLastTimeMedias(lastTimeMedias);
		}
		
		return page;

	}
	
	/**
	 * Clears the dynamic-message flag on every row, so both queryAllForDynamic versions and their
	 * totals return nothing until new flagged rows are stored. The rows themselves and their read
	 * state stay unchanged.
	 */
	public void clearDynamicMessage() throws SQLException{
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
							.execSQL(
											"UPDATE TB_FRIEND_PRAISE SET FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? WHERE FRIEND_PRAISE_IS_DYNAMIC_MESSAGE=? ",
											new Object[] { 0,1});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

}
