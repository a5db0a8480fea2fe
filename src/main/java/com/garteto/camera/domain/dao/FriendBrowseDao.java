/*
 * Persists friend-browse records in TB_FRIEND_BROWSE through the ISQLExecutor inherited from
 * BaseDao. insert, update and delete each run one statement in their own transaction, marking it
 * successful before endTransaction closes it. insertListBrowse writes a whole list in one
 * transaction as an upsert keyed on the remote id, and it looks up the local photo id from
 * TB_FRIEND_MEDIA. Every query maps rows through the static generateFriendBrowse. The joined
 * queries also attach the photo's remote id or the browsing member, the latter built by
 * FriendMemberDao.generateFriendMember.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FriendBrowse;
import com.garteto.camera.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

public class FriendBrowseDao extends BaseDao<FriendBrowse,String>{
	public FriendBrowseDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	@Override
	public String insert(FriendBrowse friendBrowse) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		// If execSQL throws, setTransactionSuccessful is skipped, and the finally block ends the
		// transaction without it being marked successful.
		sqlExecutor.beginTransaction();
		try{
			 sqlExecutor.execSQL("INSERT INTO TB_FRIEND_BROWSE("
	            		+ "FRIEND_BROWSE_ID,FRIEND_BROWSE_REMOTE_ID ,FRIEND_BROWSE_PHOTO_ID,"
	            		+ "FRIEND_BROWSE_OPER_ID,FRIEND_BROWSE_AlBUM_REMOTE_ID,"
	            		+ "FRIEND_BROWSE_VISIT_TIME,"
	            		+ "FRIEND_BROWSE_SYNCSTATUS) VALUES (?,?,?,?,?,?,?)", new Object[] {
							friendBrowse.getId(),friendBrowse.getRemoteId(),friendBrowse.getPhotoId(), friendBrowse.getOperId(),
	            		 friendBrowse.getAlbumRemoteId(),friendBrowse.getTime(),friendBrowse.getSyncStatus()
	            });
			sqlExecutor.setTransactionSuccessful();
		}finally{
			sqlExecutor.endTransaction();
		}
		// Returns the id the caller already put on the object; no id is generated here.
		return friendBrowse.getId();
	}

	@Override
	public void delete(FriendBrowse friendBrowse) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try{
			sqlExecutor.execSQL("DELETE FROM TB_FRIEND_BROWSE WHERE " +
					"FRIEND_BROWSE_ID=?", new Object[]{friendBrowse.getId()});
			sqlExecutor.setTransactionSuccessful();
		}finally{
			sqlExecutor.endTransaction();
		}
	}

	@Override
	public void update(FriendBrowse friendBrowse) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try{
			// Matches by FRIEND_BROWSE_ID and overwrites every other column, sync status included,
			// from the object's current values.
			sqlExecutor.execSQL("UPDATE TB_FRIEND_BROWSE" + 
					" SET FRIEND_BROWSE_REMOTE_ID=?,FRIEND_BROWSE_PHOTO_ID=?," +
					"FRIEND_BROWSE_OPER_ID=?,"+
					"FRIEND_BROWSE_AlBUM_REMOTE_ID=?,"+
					"FRIEND_BROWSE_VISIT_TIME=?," +
					"FRIEND_BROWSE_SYNCSTATUS=?"+
					" WHERE FRIEND_BROWSE_ID = ?",
					new Object[]{friendBrowse.getRemoteId(),friendBrowse.getPhotoId(),friendBrowse.getOperId(),
							friendBrowse.getAlbumRemoteId(),friendBrowse.getTime(),friendBrowse.getSyncStatus(),
							friendBrowse.getId()});
			sqlExecutor.setTransactionSuccessful();
		}finally{
			sqlExecutor.endTransaction();
		}
	}

	@Override
	public FriendBrowse queryByPrimaryKey(String id) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		String sql = "SELECT * FROM TB_FRIEND_BROWSE WHERE FRIEND_BROWSE_ID = ?";
		// Only the first matching row is read; null is returned when there is none.
		IDBCursor cursor = sqlExecutor.querySQL(sql, new Object[]{id});
		FriendBrowse friendBrowse = null;
		if(cursor.moveToNext()){
			friendBrowse = generateFriendBrowse(cursor);
		}
		cursor.close();
		return friendBrowse;
	}

	@Override
	public List<FriendBrowse> queryAll() throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		List<FriendBrowse> browses= new ArrayList<FriendBrowse>();
		String sql = "SELECT * FROM TB_FRIEND_BROWSE";
		IDBCursor cursor = sqlExecutor.querySQL(sql, null);
		while(cursor.moveToNext()){
			browses.add(generateFriendBrowse(cursor));
		}
		cursor.close();
		return browses;
	}

	/**
	 * Columns are looked up by name, so the same mapper reads plain TB_FRIEND_BROWSE rows and the
	 * joined rows from the media and member queries. searchKey_col reads the album remote id,
	 * createTime_col the visit time and missCount_col the sync status.
	 */
	public static FriendBrowse generateFriendBrowse(IDBCursor cursor){
		int id_col = cursor.getColumnIndex("FRIEND_BROWSE_ID");
		int remote_id_col = cursor.getColumnIndex("FRIEND_BROWSE_REMOTE_ID");
        int photo_id_col = cursor.getColumnIndex("FRIEND_BROWSE_PHOTO_ID");
        int oper_id_col = cursor.getColumnIndex("FRIEND_BROWSE_OPER_ID");
        int searchKey_col = cursor.getColumnIndex("FRIEND_BROWSE_AlBUM_REMOTE_ID");
        int createTime_col = cursor.getColumnIndex("FRIEND_BROWSE_VISIT_TIME");
        int missCount_col = cursor.getColumnIndex("FRIEND_BROWSE_SYNCSTATUS");

        String id = cursor.getString(id_col);
        String remote_id = cursor.getString(remote_id_col);
        String photo_id = cursor.getString(photo_id_col);
        String oper_id = cursor.getString(oper_id_col);
        String search_key = cursor.getString(searchKey_col);
        long create_time = cursor.getLong(createTime_col);
        int missCount = cursor.getInt(missCount_col);

        FriendBrowse friendBrowse = new FriendBrowse();
        friendBrowse.setId(id);
		friendBrowse.setRemoteId(remote_id);
        friendBrowse.setPhotoId(photo_id);
        friendBrowse.setOperId(oper_id);
        friendBrowse.setAlbumRemoteId(search_key);
        friendBrowse.setTime(create_time);
        friendBrowse.setSyncStatus(missCount);

        return friendBrowse;
	}

    /**
     * The whole list shares one transaction, so a failure on any element leaves the batch without
     * the success mark when endTransaction runs.
     */
    public void insertListBrowse(List<FriendBrowse> browses) throws SQLException{
        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            //已存在相同remoteId的记录时沿用其本地ID，photoId由媒体表的remoteId查出
            for(FriendBrowse browse : browses){
            	
	            // COALESCE reuses the local id of an existing row with the same remote id and
	            // falls back to browse.getId() otherwise. For example, remote id R1 already stored
	            // under id L5 plus an incoming browse with id L9 writes id L5, so INSERT OR
	            // REPLACE overwrites that row. The photo id subquery gives NULL when no media has
	            // the photo's remote id. The parameters follow the placeholders: remote id, id,
	            // remote id, photo remote id, then oper, album, time and sync status.
	            sqlExecutor.execSQL("INSERT OR REPLACE INTO TB_FRIEND_BROWSE("
	                            + "FRIEND_BROWSE_ID,FRIEND_BROWSE_REMOTE_ID ,FRIEND_BROWSE_PHOTO_ID,"
	                            + "FRIEND_BROWSE_OPER_ID,FRIEND_BROWSE_AlBUM_REMOTE_ID,"
	                            + "FRIEND_BROWSE_VISIT_TIME,"
	                            + "FRIEND_BROWSE_SYNCSTATUS) VALUES " +
	            				"(" +
	            				  "COALESCE((SELECT FRIEND_BROWSE_ID FROM TB_FRIEND_BROWSE"+
	            					  " WHERE FRIEND_BROWSE_REMOTE_ID = ?),?),"+
	            					  "?,"+
	            					  "(SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA"+
	            					  " WHERE FRIEND_MEDIA_REMOTE_ID = ?),"+
	            					  "?,?,?,?" +
	            					")",
	            				new Object[]{
	    							browse.getRemoteId(),browse.getId(),browse.getRemoteId(),browse.getPhotoRemoteId(), browse.getOperId(),
	    		            		browse.getAlbumRemoteId(),browse.getTime(),browse.getSyncStatus()
	    		    });
            }
            sqlExecutor.setTransactionSuccessful();
        }finally{
            sqlExecutor.endTransaction();
        }
    }

    /**
     * 查找所有没有同步到后台的Browse用来update到后台
     */
    public List<FriendBrowse> queryAllNotSyncFriendBrowse() throws SQLException{
        List<FriendBrowse>  browses = new ArrayList<FriendBrowse>();
        // The WHERE tests on the left-joined media columns also drop browses with no matching
        // media, so only unsynced rows whose photo has a non-empty remote id come back.
        IDBCursor cursor = this.getSQLExecutor().querySQL(
        		"SELECT * FROM TB_FRIEND_BROWSE"
                        +" left join TB_FRIEND_MEDIA"
                        +" on TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                        + " = TB_FRIEND_BROWSE.FRIEND_BROWSE_PHOTO_ID"
                        +" WHERE FRIEND_BROWSE_SYNCSTATUS = ?"
                        +" and FRIEND_MEDIA_REMOTE_ID is not null " +
                                " and FRIEND_MEDIA_REMOTE_ID <>'' ",
        		new Object[]{SyncStatus.NOT_SYNC});
        while(cursor.moveToNext()){
        	FriendBrowse browse = generateFriendBrowse(cursor);
        	// The photo's remote id comes from the joined media columns, because the browse table
        	// stores only the local photo id.
        	int columnPhotoRemoteId = cursor.getColumnIndex("FRIEND_MEDIA_REMOTE_ID");
        	String photoRemoteId = cursor.getString(columnPhotoRemoteId);
        	browse.setPhotoRemoteId(photoRemoteId);
            browses.add(browse);
        }
        cursor.close();
        return browses;
    }
    
    /**
	 * 根据photoId查询所有的browse，每个浏览者一条，并关联其成员信息
	 * @return
	 */
	public List<FriendBrowse> queryAllFriendBrowse(String photoId) throws SQLException {
		List<FriendBrowse> browses= new ArrayList<FriendBrowse>();
		// The inner query orders by visit time ascending, GROUP BY collapses the result to one row
		// per operator, and the outer ORDER BY lists them newest first. The member join must match
		// both the operator id and the album remote id.
		String sql = "SELECT * FROM (SELECT * FROM TB_FRIEND_BROWSE"+
		" ORDER BY FRIEND_BROWSE_VISIT_TIME ASC ) left join "+
		"TB_FRIEND_MEMBER on "+
		"FRIEND_BROWSE_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID"+
		" and FRIEND_BROWSE_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"
		+ " WHERE FRIEND_BROWSE_PHOTO_ID"
				+ "=?" + "  GROUP BY FRIEND_BROWSE_OPER_ID" + 
				" ORDER BY FRIEND_BROWSE_VISIT_TIME DESC ";
		IDBCursor cursor = this.getSQLExecutor().querySQL(sql,new Object[] { photoId });
		while (cursor.moveToNext()) {
			FriendBrowse friendbrowse = generateFriendBrowse(cursor);
			// The same cursor row is read again as a member record, using the joined
			// TB_FRIEND_MEMBER columns.
			friendbrowse.setBrowseMember(FriendMemberDao.generateFriendMember(cursor));
			browses.add(friendbrowse);
		}
		cursor.close();
		return browses;
	}

}
