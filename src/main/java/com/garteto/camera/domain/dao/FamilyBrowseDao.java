/*
 * Keeps browse records in TB_FAMILY_BROWSE, each tying an operator id to a photo and an album with
 * a visit time and a sync status, through the ISQLExecutor handed to the BaseDao constructor.
 * Every write runs inside a beginTransaction, setTransactionSuccessful and endTransaction block.
 * Every read maps rows through the static generateFamilyBrowse. insertListBrowse stores batches
 * keyed by remote id and resolves each photo's local id from TB_FAMILY_MEDIA.
 * queryAllNotSyncFamilyBrowse does the opposite lookup to supply the photo's remote id for
 * unsynced rows. The joined reads also attach a FamilyMember built from the same row by
 * FamilyMemberDao.generateFamilyMember.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FamilyBrowse;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * 描述: 家庭圈浏览表的dao类.
 */
public class FamilyBrowseDao extends BaseDao<FamilyBrowse, String> {
	public FamilyBrowseDao(ISQLExecutor db) {
		super(db);
	}

	@Override
	public String insert(FamilyBrowse entity) throws SQLException {
		ISQLExecutor sqlExector = this.getSQLExecutor();
		sqlExector.beginTransaction();
		try {
			// The seven columns and seven values pair up by position. The local id is stored
			// exactly as given and is also the value returned.
			sqlExector.execSQL(
					"INSERT INTO TB_FAMILY_BROWSE("
					+ "FAMILY_BROWSE_ID,"
					+ "FAMILY_BROWSE_REMOTE_ID ,"
					+ "FAMILY_BROWSE_PHOTO_ID,"
					+ "FAMILY_BROWSE_OPER_ID,"
					+ "FAMILY_BROWSE_AlBUM_REMOTE_ID,"
					+ "FAMILY_BROWSE_VISIT_TIME,"
					+ "FAMILY_BROWSE_SYNCSTATUS"
					+ ") VALUES (?,?,?,?,?,?,?)", new Object[] { entity.getId(),
							entity.getRemoteId(), entity.getPhotoId(),
							entity.getOperId(), entity.getAlbumRemoteId(),
							entity.getTime(), entity.getSyncStatus() });
			sqlExector.setTransactionSuccessful();
		} finally {
			sqlExector.endTransaction();
		}
		return entity.getId();
	}

	@Override
	public void delete(FamilyBrowse entity) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			// Only the entity's id is used to find the row.
			sqlExecutor.execSQL("DELETE FROM TB_FAMILY_BROWSE WHERE FAMILY_BROWSE_ID=?",
					new Object[] { entity.getId() });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}

	}

	@Override
	public void update(FamilyBrowse entity) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			// Rewrites every column except the id. Unlike insertListBrowse, it stores getPhotoId
			// directly instead of resolving a remote photo id.
			sqlExecutor.execSQL("UPDATE TB_FAMILY_BROWSE SET "
					+ "FAMILY_BROWSE_REMOTE_ID=?,"
					+ "FAMILY_BROWSE_PHOTO_ID=?,"
					+ "FAMILY_BROWSE_OPER_ID=?,"
					+ "FAMILY_BROWSE_AlBUM_REMOTE_ID=?,"
					+ "FAMILY_BROWSE_VISIT_TIME=?,"
					+ "FAMILY_BROWSE_SYNCSTATUS=? "
					+ "WHERE FAMILY_BROWSE_ID = ?",
					new Object[] { entity.getRemoteId(),
								   entity.getPhotoId(),
								   entity.getOperId(),
								   entity.getAlbumRemoteId(),
								   entity.getTime(),
								   entity.getSyncStatus(),
								   entity.getId()});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	@Override
	public FamilyBrowse queryByPrimaryKey(String id) throws SQLException {
		// Only the first matching row is read, and null is returned when none matches. The cursor
		// is closed after that single moveToNext.
		IDBCursor cursor = this
				.getSQLExecutor().querySQL("SELECT * FROM TB_FAMILY_BROWSE WHERE FAMILY_BROWSE_ID = ?",new Object[] { id });
		
		FamilyBrowse browse = null;
		if (cursor.moveToNext()) {
			browse = generateFamilyBrowse(cursor);
		}
		cursor.close();
		return browse;
	}

	@Override
	public List<FamilyBrowse> queryAll() throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		List<FamilyBrowse> browses = new ArrayList<FamilyBrowse>();
		// Returns every row, unfiltered and in no set order. An empty table gives an empty list.
		IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FAMILY_BROWSE",null);
		while (cursor.moveToNext()) {
			browses.add(generateFamilyBrowse(cursor));
		}
		cursor.close();
		return browses;
	}
	
	/**
	 * 
	 * 描述:用cursor生成 {@link FamilyBrowse}.
	 *
	 * @param cursor 家庭圈游标.
	 */
    public static FamilyBrowse generateFamilyBrowse(IDBCursor cursor){
    	// It is public and static so that row mappings over joined cursors can reuse it. Reading
    	// by column name lets it work on SELECT * joins whose column order differs from the plain
    	// table.
    	String id = cursor.getString(cursor.getColumnIndex("FAMILY_BROWSE_ID"));
    	String remoteId = cursor.getString(cursor.getColumnIndex("FAMILY_BROWSE_REMOTE_ID"));
    	String photoId = cursor.getString(cursor.getColumnIndex("FAMILY_BROWSE_PHOTO_ID"));
    	String operId = cursor.getString(cursor.getColumnIndex("FAMILY_BROWSE_OPER_ID"));
    	String albumRemoteId = cursor.getString(cursor.getColumnIndex("FAMILY_BROWSE_AlBUM_REMOTE_ID"));
    	long time = cursor.getLong(cursor.getColumnIndex("FAMILY_BROWSE_VISIT_TIME"));
    	int syncStatus = cursor.getInt(cursor.getColumnIndex("FAMILY_BROWSE_SYNCSTATUS"));
    	FamilyBrowse browse = new FamilyBrowse();
		browse.setId(id);
		browse.setRemoteId(remoteId);
		browse.setPhotoId(photoId);
		browse.setOperId(operId);
		browse.setAlbumRemoteId(albumRemoteId);
		browse.setTime(time);
		browse.setSyncStatus(syncStatus);
		return browse;
    }
	
	/**
	 * 
	 * 描述:插入家庭圈浏览记录,如果存在就更新该浏览记录.
	 *
	 * @param entities  家庭圈浏览实体集合 {@link  FamilyBrowse}
	 */
	public void insertListBrowse(List<FamilyBrowse> entities) throws SQLException{
		ISQLExecutor sqlExector = this.getSQLExecutor();
		sqlExector.beginTransaction();
		try {
			for(FamilyBrowse entity:entities){
				// OR REPLACE combined with COALESCE turns the batch into an upsert keyed by remote
				// id. The first subquery returns the local FAMILY_BROWSE_ID already stored for
				// this remote id, or falls back to getId when there is none, so a known remote id
				// reuses its old local id and can overwrite that row on the id conflict. The photo
				// column takes the local FAMILY_MEDIA_ID whose remote id equals getPhotoRemoteId,
				// or NULL when that media row is absent. The eight bound values, in order, are
				// remote id, fallback id, remote id again, photo remote id, then operator, album,
				// time and sync status.
				sqlExector.execSQL(
						"INSERT OR REPLACE INTO TB_FAMILY_BROWSE("
						+ "FAMILY_BROWSE_ID,"
						+ "FAMILY_BROWSE_REMOTE_ID ,"
						+ "FAMILY_BROWSE_PHOTO_ID,"
						+ "FAMILY_BROWSE_OPER_ID,"
						+ "FAMILY_BROWSE_AlBUM_REMOTE_ID,"
						+ "FAMILY_BROWSE_VISIT_TIME,"
						+ "FAMILY_BROWSE_SYNCSTATUS"
						+ ") VALUES (COALESCE((SELECT FAMILY_BROWSE_ID FROM TB_FAMILY_BROWSE WHERE FAMILY_BROWSE_REMOTE_ID = ?),?)" +
						",?," +
						"(SELECT FAMILY_MEDIA_ID FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_REMOTE_ID = ?),?,?,?,?)", 
						new Object[] {
								entity.getRemoteId(),entity.getId(),entity.getRemoteId(),entity.getPhotoRemoteId(),
								entity.getOperId(),entity.getAlbumRemoteId(),
								entity.getTime(),entity.getSyncStatus()});
			}
			sqlExector.setTransactionSuccessful();
		} finally {
			sqlExector.endTransaction();
		}
	}
	
	/**
	 * 
	 * 描述:获取所有的关于某一照片的家庭圈浏览.
	 *
	 * @param photoId 照片的ID
	 * @return 所有的家庭圈浏览
	 */
	public List<FamilyBrowse> queryAllFamilyBrowse(String photoId) throws SQLException{
		List<FamilyBrowse> entities = new ArrayList<FamilyBrowse>();
		ISQLExecutor sqlExector = this.getSQLExecutor();
		// The inner query sorts by visit time before GROUP BY FAMILY_BROWSE_OPER_ID leaves one row
		// per operator for this photo. The outer ORDER BY then lists those operators newest visit
		// first. The left join on both operator id and album id keeps a browse even when no member
		// row matches it.
		IDBCursor cursor = sqlExector.querySQL(
				"SELECT * FROM (SELECT * FROM TB_FAMILY_BROWSE ORDER BY FAMILY_BROWSE_VISIT_TIME ASC ) "
				+ "left join TB_FAMILY_MEMBER on FAMILY_BROWSE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID "
				+ "and FAMILY_BROWSE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID "
				+ "WHERE FAMILY_BROWSE_PHOTO_ID=?  GROUP BY FAMILY_BROWSE_OPER_ID ORDER BY FAMILY_BROWSE_VISIT_TIME DESC ",
				new Object[]{photoId});
		while(cursor.moveToNext()){
			FamilyBrowse browse = generateFamilyBrowse(cursor);
			FamilyMember member = FamilyMemberDao.generateFamilyMember(cursor);
			member.setOper_id(browse.getOperId());//这里使用家庭圈（浏览的）的帐号operId
			browse.setBrowseMember(member);
			entities.add(browse);
		}
		cursor.close();
		return entities;
	}
	
	/**
	 * 
	 * 描述:获取所有没有同步的家庭圈浏览.
	 */
	public List<FamilyBrowse> queryAllNotSyncFamilyBrowse() throws SQLException{
		List<FamilyBrowse> entities = new ArrayList<FamilyBrowse>();
		ISQLExecutor sqlExector = this.getSQLExecutor();
		// Returns only rows still marked SyncStatus.NOT_SYNC whose joined media row has a
		// non-empty remote id, so a browse whose photo has no remote id yet is held back. That
		// remote id is copied onto the entity as photoRemoteId, the same value insertListBrowse
		// resolves back to a local photo id.
		IDBCursor cursor = sqlExector.querySQL(
				"SELECT * FROM TB_FAMILY_BROWSE "
				+ "left join TB_FAMILY_MEDIA on TB_FAMILY_MEDIA.FAMILY_MEDIA_ID = TB_FAMILY_BROWSE.FAMILY_BROWSE_PHOTO_ID "
				+ "WHERE FAMILY_BROWSE_SYNCSTATUS = ? and FAMILY_MEDIA_REMOTE_ID is not null  and FAMILY_MEDIA_REMOTE_ID <>'' ",
				new Object[]{SyncStatus.NOT_SYNC});
		while(cursor.moveToNext()){
			FamilyBrowse browse = generateFamilyBrowse(cursor);
			String photoRemoteId= cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_REMOTE_ID"));
			browse.setPhotoRemoteId(photoRemoteId);
			entities.add(browse);
		}
		cursor.close();
		return entities;
	}
	
	/**
	 * 
	 * 描述:根据集合中的remoteId进行查询.
	 *
	 * @param browses 家庭圈浏览的集合.
	 */
	public List<FamilyBrowse> queryFamilyBrowsesByRemoteId(List<FamilyBrowse> browses) throws SQLException{
		// remoteId 通过占位符绑定
		StringBuffer buffer = new StringBuffer();
		// Builds one placeholder per entry plus a matching array of remote ids. For example, three
		// browses give "(?,?,?)" bound to their three remote ids in list order.
		Object[] remoteIds = new Object[browses.size()];
		buffer.append("(");
		for(int index = 0;index < browses.size();index++){
			FamilyBrowse browse = browses.get(index);
			buffer.append("?");
			remoteIds[index] = browse.getRemoteId();
			if(index != browses.size()-1)
				buffer.append(",");
		}
		buffer = buffer.append(")");
		
		List<FamilyBrowse> entities = new ArrayList<FamilyBrowse>();
		ISQLExecutor sqlExector = this.getSQLExecutor();
		// Uses the same member join as queryAllFamilyBrowse but has no GROUP BY and no outer ORDER
		// BY, so every stored row for each requested remote id comes back.
		IDBCursor cursor = sqlExector.querySQL(
				"SELECT * FROM (SELECT * FROM TB_FAMILY_BROWSE ORDER BY FAMILY_BROWSE_VISIT_TIME ASC ) "
				+ "left join TB_FAMILY_MEMBER on FAMILY_BROWSE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID "
				+ "and FAMILY_BROWSE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID "
				+ "WHERE FAMILY_BROWSE_REMOTE_ID in "+buffer.toString(), remoteIds);
		while(cursor.moveToNext()){
			FamilyBrowse browse = generateFamilyBrowse(cursor);
			FamilyMember member = FamilyMemberDao.generateFamilyMember(cursor);
			member.setOper_id(browse.getOperId());//这里使用家庭圈（浏览的）的帐号operId
			browse.setBrowseMember(member);
			entities.add(browse);
		}
		cursor.close();
		return entities;
	}
}
