/*
 * Tracks the segment and index files of m3u8 recordings in TB_M3U8_MEDIA. Rows are grouped by
 * PARENT_ID and mostly located by LOCAL_PATH. insert adds a row, update and setLast change its
 * upload state, and the query methods read rows back through two mappers: generateM3u8Media for
 * the aliased partial column set and generateCompleteM3u8Media for select *. The cleanup methods
 * remove rows by path, by folder, or by UPLOAD_STATUS 100, the same status that getM3u8Media skips
 * and getShouldDelete requires. Writes that open a transaction mark it successful only after the
 * statement returns, and end it in finally.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.M3u8Media;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class M3u8MediaDao extends BaseDao<M3u8Media, String> {
	public M3u8MediaDao(ISQLExecutor sqlExector) {
		super(sqlExector);
	}

	/**
	 * Booleans are stored as 1 or 0 and the create time as its decimal string, which both mappers
	 * turn back into a long with Long.valueOf. The method returns the id the caller supplied, not
	 * one generated by the database. The debug log runs only if the transaction block did not
	 * throw, and it labels the parent id as mediaId.
	 */
	public String insert(M3u8Media media) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL(
					"INSERT INTO TB_M3U8_MEDIA (ID,LOCAL_PATH,FOLDER_PATH,BUCKET_ID,RESOURCE_ID,FILE_TYPE,SEQUENCE,PARENT_ID,CREATE_TIME,IS_LAST,SHOULD_DELETE,UPLOAD_STATUS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { media.getM3u8MediaId(), media.getLocalFilePath(), media.getLocalFileFolderPath(),
							media.getBucketId(), media.getResourceId(), media.getFileType(), media.getSequence(),
							media.getParentId(), media.getCreateTime() + "", media.isLast() ? 1 : 0,
							media.isShouldDelete() ? 1 : 0, media.getUploadStatus() });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
		Logger.getLogger("Broadcaster")
				.debug(String.format("insert m3u8 media in dao, mediaId:%s, resourceId:%s, filePath:%s",
						media.getParentId(),media.getResourceId(), media.getLocalFilePath()));
		return media.getM3u8MediaId();
	}

	@Override
	public void delete(M3u8Media m3u8Media) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			// LIKE treats '%' and '_' in the given path as wildcards, so a path containing them
			// can match more than one row; a path without them matches only rows equal to it under
			// LIKE's comparison rules.
			sqlExecutor.execSQL("DELETE FROM TB_M3U8_MEDIA WHERE LOCAL_PATH like ? ",
					new Object[] { m3u8Media.getLocalFilePath() });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	public void deleteCompletedFolder(String localFileFolderPath) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("DELETE FROM TB_M3U8_MEDIA WHERE FOLDER_PATH=?",
					new Object[] { localFileFolderPath });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	/**
	 * Removes every row with UPLOAD_STATUS 100, whatever its folder or IS_LAST flag.
	 */
	public void deleteCompletedM3u8Media() throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("DELETE FROM TB_M3U8_MEDIA WHERE UPLOAD_STATUS=100");
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	public List<M3u8Media> getM3u8Media() throws SQLException {
		IDBCursor cursor = null;
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		List<M3u8Media> m3u8Medias = new ArrayList<M3u8Media>();
		try {
			// The aliases let generateM3u8Media read the same names in all three of its queries.
			// Rows come oldest first, and rows with UPLOAD_STATUS 100 are left out. ID, FILE_TYPE,
			// FOLDER_PATH and SEQUENCE are not selected, so those fields are not set on the
			// results.
			String selectMediaSql = "select a.LOCAL_PATH as m3u8_media_local_path,a.CREATE_TIME as m3u8_media_create_time, a.RESOURCE_ID as m3u8_media_resource_id, a.UPLOAD_STATUS as m3u8_media_upload_status, a.PARENT_ID as m3u8_media_parent_id, a.IS_LAST as m3u8_media_is_last, a.SHOULD_DELETE as m3u8_media_should_delete, a.BUCKET_ID as m3u8_media_bucket_id  from TB_M3U8_MEDIA as a  where a.UPLOAD_STATUS!=100 order by a.CREATE_TIME asc";
			cursor = sqlExecutor.querySQL(selectMediaSql, null);
			while (cursor.moveToNext()) {
				m3u8Medias.add(generateM3u8Media(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return m3u8Medias;
	}

	public List<M3u8Media> getM3u8Media(String mediaId) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		List<M3u8Media> medias = new ArrayList<M3u8Media>();
		IDBCursor cursor = null;
		try {
			// Same columns as getM3u8Media, but limited to one parent and including rows of any
			// upload status; an unknown parent id yields an empty list.
			String selectM3u8MediaSql = "select a.LOCAL_PATH as m3u8_media_local_path,a.CREATE_TIME as m3u8_media_create_time, a.RESOURCE_ID as m3u8_media_resource_id, a.UPLOAD_STATUS as m3u8_media_upload_status, a.PARENT_ID as m3u8_media_parent_id, a.IS_LAST as m3u8_media_is_last, a.SHOULD_DELETE as m3u8_media_should_delete, a.BUCKET_ID as m3u8_media_bucket_id  from TB_M3U8_MEDIA as a  where a.PARENT_ID = ? order by a.CREATE_TIME asc";
			cursor = sqlExecutor.querySQL(selectM3u8MediaSql, new Object[] { mediaId });
			while (cursor.moveToNext()) {
				medias.add(generateM3u8Media(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return medias;
	}

	public M3u8Media getLastM3u8File(String mediaId) throws SQLException {
		IDBCursor cursor = null;
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try {
			String selectM3u8MediaSql = "select a.LOCAL_PATH as m3u8_media_local_path,a.CREATE_TIME as m3u8_media_create_time, a.RESOURCE_ID as m3u8_media_resource_id, a.UPLOAD_STATUS as m3u8_media_upload_status, a.PARENT_ID as m3u8_media_parent_id, a.IS_LAST as m3u8_media_is_last, a.SHOULD_DELETE as m3u8_media_should_delete, a.BUCKET_ID as m3u8_media_bucket_id  from TB_M3U8_MEDIA as a  where a.PARENT_ID = ? and a.FILE_TYPE = 0 order by a.CREATE_TIME desc";
			cursor = sqlExecutor.querySQL(selectM3u8MediaSql, new Object[] { mediaId });
			// newest first: return the first entry of file type 0
			while (cursor.moveToNext()) {
				M3u8Media m3u8Media = generateM3u8Media(cursor);
				if (m3u8Media.getFileType() == M3u8Media.TYPE_INDEX)
					return m3u8Media;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Reached when the parent has no row that passes the filter and the type check.
		return null;

	}

	/**
	 * Each name passed to getColumnIndex must be one of the query's aliases. Long.valueOf throws
	 * NumberFormatException if CREATE_TIME is null or not numeric. Only the selected fields are
	 * copied onto the new M3u8Media.
	 */
	private M3u8Media generateM3u8Media(IDBCursor cursor) {
		String localFilePath = cursor
				.getString(cursor.getColumnIndex("m3u8_media_local_path"));
		String createTime = cursor
				.getString(cursor.getColumnIndex("m3u8_media_create_time"));
		String resourceId = cursor
				.getString(cursor.getColumnIndex("m3u8_media_resource_id"));
		int uploadStatus = cursor.getInt(cursor
				.getColumnIndex("m3u8_media_upload_status"));
		int isLast = cursor.getInt(cursor
				.getColumnIndex("m3u8_media_is_last"));
		int shouldDelete = cursor.getInt(cursor
				.getColumnIndex("m3u8_media_should_delete"));
		String bucketId = cursor.getString(cursor
				.getColumnIndex("m3u8_media_bucket_id"));
		String parentId = cursor.getString(cursor
				.getColumnIndex("m3u8_media_parent_id"));
		M3u8Media m3u8Media = new M3u8Media();
		m3u8Media.setLocalFilePath(localFilePath);
		m3u8Media
				.setCreateTime(Long.valueOf(createTime));
		m3u8Media.setResourceId(resourceId);
		m3u8Media.setBucketId(bucketId);
		m3u8Media.setUploadStatus(uploadStatus);
		m3u8Media.setLast(isLast == 1);
		m3u8Media.setShouldDelete(shouldDelete == 1);
		m3u8Media.setParentId(parentId);
		return m3u8Media;
	}

	public List<M3u8Media> getAllM3u8Media() throws SQLException {
		IDBCursor cursor = null;
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		List<M3u8Media> m3u8Medias = new ArrayList<M3u8Media>();
		try {
			String selectMediaSql = "select * from TB_M3U8_MEDIA";
			cursor = sqlExecutor.querySQL(selectMediaSql, null);
			while (cursor.moveToNext()) {
				m3u8Medias.add(generateCompleteM3u8Media(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return m3u8Medias;
	}

	/**
	 * Maps a full select * row by its raw column names, including the id, folder path, sequence
	 * and file type that generateM3u8Media does not set.
	 */
	private M3u8Media generateCompleteM3u8Media(IDBCursor cursor) {
		String id = cursor
				.getString(cursor.getColumnIndex("ID"));
		String parentId = cursor
				.getString(cursor.getColumnIndex("PARENT_ID"));
		int fileType = cursor.getInt(cursor.getColumnIndex("FILE_TYPE"));
		String localFilePath = cursor
				.getString(cursor.getColumnIndex("LOCAL_PATH"));
		String localFileFolderPath = cursor
				.getString(cursor.getColumnIndex("FOLDER_PATH"));
		String bucketId = cursor
				.getString(cursor.getColumnIndex("BUCKET_ID"));
		String resourceId = cursor.getString(cursor.getColumnIndex("RESOURCE_ID"));
		int sequence = cursor.getInt(cursor
				.getColumnIndex("SEQUENCE"));
		int uploadStatus = cursor.getInt(cursor
				.getColumnIndex("UPLOAD_STATUS"));
		String createTime = cursor
				.getString(cursor.getColumnIndex("CREATE_TIME"));
		int isLast = cursor.getInt(cursor
				.getColumnIndex("IS_LAST"));
		int shouldDelete = cursor.getInt(cursor
				.getColumnIndex("SHOULD_DELETE"));

		M3u8Media m3u8Media = new M3u8Media();
		m3u8Media.setLocalFilePath(localFilePath);
		m3u8Media.setLocalFileFolderPath(localFileFolderPath);
		m3u8Media
				.setCreateTime(Long.valueOf(createTime));
		m3u8Media.setUploadStatus(uploadStatus);
		m3u8Media.setLast(isLast == 1);
		m3u8Media.setShouldDelete(shouldDelete == 1);
		m3u8Media.setSequnece(sequence);
		m3u8Media.setType(fileType);
		m3u8Media.setId(id);
		m3u8Media.setParentId(parentId);
		m3u8Media.setBucketId(bucketId);
		m3u8Media.setResourceId(resourceId);
		return m3u8Media;
	}

	/**
	 * Collects each folder that holds a row marked last with UPLOAD_STATUS 100, read from column 0
	 * of the distinct result. These are FOLDER_PATH values, the same field deleteCompletedFolder
	 * filters on.
	 */
	public List<String> getShouldDelete() throws SQLException {
		IDBCursor cursor = null;
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		List<String> folderPathList = new ArrayList<String>();
		try {
			String selectMediaSql = "select distinct FOLDER_PATH from TB_M3U8_MEDIA where IS_LAST=1 and UPLOAD_STATUS=100";
			cursor = sqlExecutor.querySQL(selectMediaSql, null);
			while (cursor.moveToNext()) {
				folderPathList.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return folderPathList;
	}

	/**
	 * Marks the row at this exact path as last and resets UPLOAD_STATUS to 0 in one statement,
	 * without a transaction; a path with no row changes nothing.
	 */
	public void setLast(M3u8Media media) throws SQLException {
		String updateM3u8Sql = "UPDATE TB_M3U8_MEDIA SET IS_LAST=1, UPLOAD_STATUS=0 WHERE LOCAL_PATH=?";
		getSQLExecutor().execSQL(updateM3u8Sql, new Object[] { media.getLocalFilePath() });
	}

	@Override
	public void update(M3u8Media media) throws SQLException {
		// Only UPLOAD_STATUS changes, and the row is matched by exact LOCAL_PATH rather than with
		// LIKE as delete does.
		String updateM3u8Sql = "UPDATE TB_M3U8_MEDIA SET UPLOAD_STATUS=? WHERE LOCAL_PATH=?";
		getSQLExecutor().execSQL(updateM3u8Sql, new Object[] { media.getUploadStatus(), media.getLocalFilePath() });
	}

	@Override
	public M3u8Media queryByPrimaryKey(String t) {
		return null;
	}

	/**
	 * Returns null instead of a list; getAllM3u8Media is the method that reads every row.
	 */
	@Override
	public List<M3u8Media> queryAll() {
		return null;
	}

	public boolean queryM3u8MediaIfExist(String filePath) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		IDBCursor cursor = null;
		try {
			String selectCountSql = "SELECT * FROM TB_M3U8_MEDIA WHERE LOCAL_PATH=?";
			cursor = sqlExecutor.querySQL(selectCountSql, new Object[] { filePath });
			// Existence is judged by the row count of the exact-path select. The cursor is closed
			// in finally after the boolean is computed.
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
