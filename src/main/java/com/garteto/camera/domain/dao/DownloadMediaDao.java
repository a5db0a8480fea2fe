/*
 * Stores download tasks in TB_DOWNLOAD_TASK through the ISQLExecutor handed to the BaseDao
 * constructor, with each DownloadMedia field mapped to one column. Writes bind values as
 * positional parameters. The list insert and both deletes wrap their statements in
 * beginTransaction, setTransactionSuccessful and endTransaction, while the single insert, update
 * and bulk removals run as plain statements. Reads filter by queue type and by whether the status
 * equals 4, put the newest download time first, and turn each cursor row into a DownloadMedia
 * through generateDownloadMedia. update writes back only the four progress columns, so the media
 * details are fixed once a task is inserted.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.DownloadMedia;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

public class DownloadMediaDao extends BaseDao<DownloadMedia, String> {

	public DownloadMediaDao(ISQLExecutor db) {
		super(db);
	}

	/**
	 * The key is the String id that the caller has already set on the entity, and insert returns
	 * that same id rather than one produced by the database.
	 */
	@Override
	public String insert(DownloadMedia entity) throws SQLException {
		ISQLExecutor sqlExector = this.getSQLExecutor();
		// The sixteen column names and the sixteen array values pair up by position, so adding a
		// column means changing the column list, the placeholder count and the array together.
		// getQueueType fills DOWNLOAD_TASK_SOURCETYPE and getTime fills
		// DOWNLOAD_TASK_DOWNLOAD_TIME.
		sqlExector.execSQL( 
				"INSERT INTO TB_DOWNLOAD_TASK ("
				+ "DOWNLOAD_TASK_ID,"
				+ "DOWNLOAD_TASK_MEDIAID,"
				+ "DOWNLOAD_TASK_SOURCETYPE,"
				+ "DOWNLOAD_TASK_STATUS,"
				+ "DOWNLOAD_TASK_ERROR_REASON,"
				+ "DOWNLOAD_TASK_PAUSE_REASON,"
				+ "DOWNLOAD_TASK_STEP,"
				+ "DOWNLOAD_TASK_MEDIASOURCE,"
				+ "DOWNLOAD_TASK_MEIDATYPE,"
				+ "DOWNLOAD_TASK_RESOURCEID,"
				+ "DOWNLOAD_TASK_BUCKETID,"
				+ "DOWNLOAD_TASK_LOCAL_SOURCE_URI,"
				+ "DOWNLOAD_TASK_HASHCODE,"
				+ "DOWNLOAD_TASK_MEDIA_O_FILE_SIZE,"
				+ "DOWNLOAD_TASK_MEDIA_CREATE_TIME,"
				+ "DOWNLOAD_TASK_DOWNLOAD_TIME"
				+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
				new Object[] { entity.getId(),
						entity.getMediaId(),
						entity.getQueueType(),
						entity.getStatus(),
						entity.getError_reason(),
						entity.getPause_reason(),
						entity.getStep(),
						entity.getMediaSource(),
						entity.getMeidaType(),
						entity.getResourceId(),
						entity.getBucketId(),
						entity.getLocal_source_uri(),
						entity.getHashcode(),
						entity.getMediaOriginalFileSize(),
						entity.getMediaCreateTime(),
						entity.getTime() });
		return entity.getId();
	}
	
	/**
	 * Inserts the whole list in one transaction. If any execSQL throws, setTransactionSuccessful
	 * is skipped and the finally block ends the transaction without marking it successful. An
	 * empty list opens and closes a transaction that holds no statements.
	 */
	public void insert(List<DownloadMedia> entities) throws SQLException {
		ISQLExecutor sqlExector = this.getSQLExecutor();
		sqlExector.beginTransaction();
		try {
			for(DownloadMedia entity : entities) {
				// The column order and value order must stay identical to the single-row insert
				// above, because the two statements are kept in step by hand.
				sqlExector.execSQL( 
						"INSERT INTO TB_DOWNLOAD_TASK ("
						+ "DOWNLOAD_TASK_ID,"
						+ "DOWNLOAD_TASK_MEDIAID,"
						+ "DOWNLOAD_TASK_SOURCETYPE,"
						+ "DOWNLOAD_TASK_STATUS,"
						+ "DOWNLOAD_TASK_ERROR_REASON,"
						+ "DOWNLOAD_TASK_PAUSE_REASON,"
						+ "DOWNLOAD_TASK_STEP,"
						+ "DOWNLOAD_TASK_MEDIASOURCE,"
						+ "DOWNLOAD_TASK_MEIDATYPE,"
						+ "DOWNLOAD_TASK_RESOURCEID,"
						+ "DOWNLOAD_TASK_BUCKETID,"
						+ "DOWNLOAD_TASK_LOCAL_SOURCE_URI,"
						+ "DOWNLOAD_TASK_HASHCODE,"
						+ "DOWNLOAD_TASK_MEDIA_O_FILE_SIZE,"
						+ "DOWNLOAD_TASK_MEDIA_CREATE_TIME,"
						+ "DOWNLOAD_TASK_DOWNLOAD_TIME"
						+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
						new Object[] { entity.getId(),
								entity.getMediaId(),
								entity.getQueueType(),
								entity.getStatus(),
								entity.getError_reason(),
								entity.getPause_reason(),
								entity.getStep(),
								entity.getMediaSource(),
								entity.getMeidaType(),
								entity.getResourceId(),
								entity.getBucketId(),
								entity.getLocal_source_uri(),
								entity.getHashcode(),
								entity.getMediaOriginalFileSize(),
								entity.getMediaCreateTime(),
								entity.getTime() });
			}
			sqlExector.setTransactionSuccessful();
		} finally {
			sqlExector.endTransaction();
		}
	}
	
	/**
	 * 
	 * 描述:通过多媒体文件的ID查询是否存在下载任务.
	 *
	 * @param mediaId 多媒体文件的ID
	 * @return 成功返回true.不存在返回false.
	 */
	@Deprecated
	public boolean isExistUploadTask(String mediaId) throws SQLException{
		boolean flag = false;
		ISQLExecutor sqlExector = this.getSQLExecutor();
		IDBCursor cursor = null;
		int count =0; 
		try{
			cursor = sqlExector.querySQL(
					"SELECT * FROM TB_DOWNLOAD_TASK WHERE DOWNLOAD_TASK_MEDIAID=?", 
					new Object[] {mediaId});
			// The row count is copied out before the finally block closes the cursor, so the
			// cursor is released even if getCount throws. Any count above zero then makes the
			// method return true.
			count = cursor.getCount();
			
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		if(count > 0)
			flag = true;
		return flag;
	}
	
	@Override
	public void delete(DownloadMedia entity) throws SQLException {
		// Only the entity's id is used. A task id that has no row deletes nothing and still
		// commits.
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL( 
					"DELETE FROM TB_DOWNLOAD_TASK WHERE DOWNLOAD_TASK_ID=?", 
					new Object[] { entity.getId()});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}
	
	/**
	 * Runs the same statement as delete(DownloadMedia), for callers that hold only the task id.
	 */
	public void delete(String id) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL( 
					"DELETE FROM TB_DOWNLOAD_TASK WHERE DOWNLOAD_TASK_ID=?", 
					new Object[] { id});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}
	
	/**
	 * Clears every task of every queue type as a single statement, with no transaction wrapper and
	 * no bound parameters.
	 */
	public void removeAll() throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.execSQL("DELETE FROM TB_DOWNLOAD_TASK", null);
	}
	
	/**
	 * 
	 * 描述:清除所有下载完的任务.
	 *
	 * @param queueType 下载队列的类型{@link DownloadQueue}
	 */
	public void removeAllCompleted(int queueType) throws SQLException{
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		
		// Removes the rows of this queue type whose status equals 4, the same status value that
		// queryAllCompleted selects, so a task stays in that list until this runs. Tasks of other
		// queue types are left alone.
		sqlExecutor.execSQL(
				"DELETE FROM TB_DOWNLOAD_TASK Where DOWNLOAD_TASK_SOURCETYPE=? and DOWNLOAD_TASK_STATUS=? ", 
				new Object[] { queueType, 4 });
	}

	@Override
	public void update(DownloadMedia entity) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		// Matched by id, this writes only the status, error reason, pause reason and step. Changes
		// to the media fields or the download time on the entity are not stored, and an id with no
		// row updates nothing.
		sqlExecutor.execSQL(
				"UPDATE TB_DOWNLOAD_TASK SET "
				+ "DOWNLOAD_TASK_STATUS=?,"
				+ "DOWNLOAD_TASK_ERROR_REASON=?,"
				+ "DOWNLOAD_TASK_PAUSE_REASON=?,"
				+ "DOWNLOAD_TASK_STEP=? WHERE DOWNLOAD_TASK_ID=?", 
				new Object[] { entity.getStatus(),
					  entity.getError_reason(),
					  entity.getPause_reason(),
					  entity.getStep(),
					  entity.getId()});
	}

	@Override
	public DownloadMedia queryByPrimaryKey(String id) {
		return null;
	}

	@Override
	public List<DownloadMedia> queryAll() {
		return null;
	}
	
	/**
	 * 
	 * 描述:获取下载完成的任务.
	 *
	 * @param queueType      下载队列的类型 {@link DownloadQueue}
	 */
	public List<DownloadMedia> queryAllCompleted(int queueType) throws SQLException{
		IDBCursor cursor = null;
		// The int queueType is written straight into the SQL text, which is why querySQL receives
		// a null argument array. For example, queueType 2 gives DOWNLOAD_TASK_SOURCETYPE=2.
		String sql = "select * from TB_DOWNLOAD_TASK " +
				"where DOWNLOAD_TASK_SOURCETYPE="+queueType+" and DOWNLOAD_TASK_STATUS=4"+
						" order by DOWNLOAD_TASK_DOWNLOAD_TIME desc";
		// When no task matches, the caller gets this empty list rather than null.
		List<DownloadMedia> downloadMedias = new ArrayList<DownloadMedia>();
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try{
			cursor = sqlExecutor.querySQL(sql,null);
			// Each row is mapped as the cursor advances, and the finally block closes the cursor
			// even if mapping throws partway through.
			while(cursor.moveToNext()){
				downloadMedias.add(generateDownloadMedia(cursor));
			}
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return downloadMedias;
	}
	
	/**
	 * 
	 * 描述:获取没有下载完成的任务.
	 *
	 * @param queueType      下载队列的类型  {@link DownloadQueue}
	 */
	public List<DownloadMedia> queryAllNotCompleted(int queueType) throws SQLException{
		IDBCursor cursor = null;
		// Uses the same queue filter as queryAllCompleted but with status <> 4, so every other
		// status value of the queue lands here, again newest download time first.
		String sql = "select * from TB_DOWNLOAD_TASK " +
				"where DOWNLOAD_TASK_SOURCETYPE="+queueType+" and DOWNLOAD_TASK_STATUS<>4" +
						" order by DOWNLOAD_TASK_DOWNLOAD_TIME desc";
		List<DownloadMedia> downloadMedias = new ArrayList<DownloadMedia>();
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try{
			cursor = sqlExecutor.querySQL(sql,null);
			while(cursor.moveToNext()){
				downloadMedias.add(generateDownloadMedia(cursor));
			}
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return downloadMedias;
	}
	
	/**
	 * 描述:用cursor生成{@link DownloadMedia}.
	 *
	 * @param cursor   下载队列记录数据库游标  {@link DownloadQueue}
	 */
	private DownloadMedia generateDownloadMedia(IDBCursor cursor){
    	//执行的主任务
        String id = cursor.getString(cursor.getColumnIndex("DOWNLOAD_TASK_ID")); 
        // Each column is found by name through getColumnIndex, so the mapping does not depend on
        // the column order that SELECT * returns.
        int sourceType = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_TASK_SOURCETYPE")); 
        int status = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_TASK_STATUS")); 
        long time = cursor.getLong( cursor.getColumnIndex("DOWNLOAD_TASK_DOWNLOAD_TIME"));
        //下载失败原因
        int error_reason = cursor.getInt( cursor.getColumnIndex("DOWNLOAD_TASK_ERROR_REASON"));
        //下载暂停原因
        int pause_reason = cursor.getInt( cursor.getColumnIndex("DOWNLOAD_TASK_PAUSE_REASON"));
        //下载步骤
        int step = cursor.getInt( cursor.getColumnIndex("DOWNLOAD_TASK_STEP"));
        //媒体文件信息
        String meidaId = cursor.getString( cursor.getColumnIndex("DOWNLOAD_TASK_MEDIAID"));
        int mediaSource = cursor.getInt( cursor.getColumnIndex("DOWNLOAD_TASK_MEDIASOURCE"));
        int meidaType = cursor.getInt( cursor.getColumnIndex("DOWNLOAD_TASK_MEIDATYPE"));
        String resourceId = cursor.getString( cursor.getColumnIndex("DOWNLOAD_TASK_RESOURCEID"));
        String bucketId = cursor.getString( cursor.getColumnIndex("DOWNLOAD_TASK_BUCKETID"));
        String local_source_uri = cursor.getString( cursor.getColumnIndex("DOWNLOAD_TASK_LOCAL_SOURCE_URI"));
        String hashcode = cursor.getString( cursor.getColumnIndex("DOWNLOAD_TASK_HASHCODE"));
        long mediaOriginalFileSize = cursor.getLong( cursor.getColumnIndex("DOWNLOAD_TASK_MEDIA_O_FILE_SIZE"));
        long mediaCreateTime = cursor.getLong( cursor.getColumnIndex("DOWNLOAD_TASK_MEDIA_CREATE_TIME"));
        // All sixteen columns written by insert are read back, so a task stored by insert and then
        // queried carries every field again, with SOURCETYPE going to queueType and DOWNLOAD_TIME
        // to time.
        DownloadMedia downloadMedia = new DownloadMedia();
        downloadMedia.setId(id);
        downloadMedia.setQueueType(sourceType);
        downloadMedia.setStatus(status);
        downloadMedia.setTime(time);
        downloadMedia.setError_reason(error_reason);
        downloadMedia.setPause_reason(pause_reason);
        downloadMedia.setStep(step);
        downloadMedia.setMediaId(meidaId);
        downloadMedia.setMediaSource(mediaSource);
        downloadMedia.setMeidaType(meidaType);
        downloadMedia.setResourceId(resourceId);
        downloadMedia.setBucketId(bucketId);
        downloadMedia.setLocal_source_uri(local_source_uri);
        downloadMedia.setHashcode(hashcode);
        downloadMedia.setMediaOriginalFileSize(mediaOriginalFileSize);
        downloadMedia.setMediaCreateTime(mediaCreateTime);
        return downloadMedia;
	}
}
