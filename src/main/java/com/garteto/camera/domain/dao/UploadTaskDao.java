/*
 * Stores and reads upload-task rows in the UPLOAD_TASK table through the ISQLExecutor given to the
 * BaseDao constructor. Insert and delete wrap their single statement in a begin/success/end
 * transaction, while update and the bulk removals run a bare statement. Reads go through
 * queryAll(int), which joins each task to its MEDIA row and hands every cursor row to
 * generateUploadTask. The column aliases in that query and the names read in generateUploadTask
 * must therefore stay in step.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务表DAO实现
 */
public class UploadTaskDao extends BaseDao<UploadTask, String> {


    public UploadTaskDao(ISQLExecutor SQLExecutor) {
        super(SQLExecutor);
    }

    @Override
    public String insert(UploadTask object) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try
        {
            // _ID is not bound here, and the method returns the media id rather than a task id, so
            // a caller cannot learn the new row's _ID from this call.
            final String insertSql = "INSERT INTO " + TABLES.UPLOAD_TASK + " (MEDIAID,SOURCETYPE,STATUS,UPLOADAT) VALUES (?,?,?,?)";
            executor.execSQL(insertSql, new Object[]{ object.getMediaId(),object.getSourceType(),object.getStatus(),object.getUploadAt()});
            executor.setTransactionSuccessful();
        }finally {
            // endTransaction sits in finally so the transaction is closed even when execSQL
            // throws, and success is marked only after the statement has run.
            executor.endTransaction();
        }

        return object.getMediaId();
    }

    @Override
    public UploadTask queryByPrimaryKey(String s) {
        return null;
    }

    @Override
    public List<UploadTask> queryAll() {
        return null;
    }

    /**
     * 根据分组类型查询操作列表
     * @param sourceType 同步任务分组类型
     */
    public List<UploadTask> queryAll(int sourceType) throws SQLException {

        // The left join combined with "m.ID is not null" drops tasks whose media row is missing,
        // so it behaves like an inner join. sourceType is an int, so concatenating it adds only
        // digits to the SQL. Rows come back newest first by UPLOADAT.
        final String queryAllSql = "select a._ID as upload_task_id," +
                "a.SOURCETYPE as upload_task_sourcetype,"+
                "a.STATUS as upload_task_status,"+
                "a.UPLOADAT as upload_task_uploadat,"+

                "m.ID as media_id,"+
                "m.CREATE_TIME as media_create_time,"+
                "m.O_FILE_SIZE as media_o_filesize,"+
                "m.RESOURCE_ID as media_resource_id,"+
                "m.BUCKET_ID as media_bucket_id,"+
                "m.REMOTE_ID as media_remote_id,"+
                "m.TYPE as media_type,"+
                "m.MEDIASTORE_ID as media_store_id "+
                " from " + TABLES.UPLOAD_TASK + " as a " +
                "left join " + TABLES.MEDIA +" as m " +
                "on a.MEDIAID=m.ID" +
                " where m.ID is not null and a.SOURCETYPE="+ sourceType + " order by a.uploadat desc";
        List<UploadTask> uploadTasks = new ArrayList<UploadTask>();
        IDBCursor cursor = null;
        ISQLExecutor executor = getSQLExecutor();
        try
        {
            cursor = executor.querySQL(queryAllSql,null);
            // Each row becomes a task with its Media attached; an empty result gives an empty
            // list, not null.
            while (cursor.moveToNext()) {
                UploadTask uploadTask = generateUploadTask(cursor);
                uploadTask.setSourceType(sourceType);
                uploadTask.setStatus(UploadTask.STATUS_COMPLETED);
                uploadTasks.add(uploadTask);
            }
        }finally {
            // The cursor is still null when querySQL throws, hence the check before closing.
            if(cursor != null){
                cursor.close();
            }
        }

        return uploadTasks;
    }

    @Override
    public void update(UploadTask object) throws SQLException {
        final String strUpdateSQL  = "UPDATE " + TABLES.UPLOAD_TASK +
                " SET STATUS=?  WHERE _ID=?";
        // Only STATUS changes, and the row is matched by the task _ID, so the object must carry
        // the id that generateUploadTask read back.
        getSQLExecutor().execSQL(strUpdateSQL, new Object[]{object.getStatus(),object.getId()});
    }

    @Override
    public void delete(UploadTask object) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try
        {
            final String deleteSql = "DELETE FROM " + TABLES.UPLOAD_TASK + " WHERE _ID=?";
            executor.execSQL(deleteSql, new Object[]{object.getId()});
            executor.setTransactionSuccessful();
        }finally {
            executor.endTransaction();
        }
    }

    /** Deletes the tasks that are done (status 3), of every source type. */
    public void removeCompleted() throws SQLException {
        getSQLExecutor().execSQL("DELETE FROM " + TABLES.UPLOAD_TASK + " WHERE STATUS=?", new Object[]{3});
    }

    public void removeAll() throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        final String deleteSql = "DELETE FROM " + TABLES.UPLOAD_TASK;
        // Empties the table across all source types and statuses, with no transaction around it.
        executor.execSQL(deleteSql);
    }

    public static UploadTask generateUploadTask(IDBCursor cursor){

        // Columns are looked up by the aliases that queryAll(int) selects, so a cursor from any
        // other query must use the same alias names.
        int taskId = cursor.getInt(cursor.getColumnIndex("upload_task_id"));
        int sourceType = cursor.getInt(cursor.getColumnIndex("upload_task_sourcetype"));
        int state = cursor.getInt(cursor.getColumnIndex("upload_task_status"));
        long uploadAt = cursor.getLong(cursor.getColumnIndex("upload_task_uploadat"));

        String id = cursor.getString(cursor.getColumnIndex("media_id"));
        long createTime = cursor.getLong(cursor.getColumnIndex("media_create_time"));
        long originalFileSize = cursor.getLong(cursor.getColumnIndex("media_o_filesize"));
        String resourceId = cursor.getString(cursor.getColumnIndex("media_resource_id"));
        String bucketId = cursor.getString(cursor.getColumnIndex("media_bucket_id"));
        String remoteId = cursor.getString(cursor.getColumnIndex("media_remote_id"));
        int type = cursor.getInt(cursor.getColumnIndex("media_type"));
        int mediastore_id = cursor.getInt(cursor.getColumnIndex("media_store_id"));

        // The task's media id and the Media's id both come from the joined m.ID, and the task _ID
        // is set separately because the constructor does not take it.
        UploadTask uploadTask = new UploadTask(id, sourceType, state, uploadAt);
        uploadTask.setId(taskId);

        Media media = new Media();
        media.setId(id);
        media.setCreateTime(createTime);
        media.setOriginalFileSize(originalFileSize);
        media.setResourceId(resourceId);
        media.setBucketId(bucketId);
        media.setRemoteId(remoteId);
        media.setType(type);
        media.setMediaStore_id(mediastore_id);

        uploadTask.setMedia(media);

        return uploadTask;
    }
}
