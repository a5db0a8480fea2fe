/*
 * Stores DownloadTask records in TB_DOWNLOADS through the given SQLiteOpenHelper, one row per task
 * keyed by its file name in CL_UUID. find and insert share a fixed field-to-column map that does
 * not follow the column names, and update writes the same map minus the key, so a change to one of
 * the three must be made in all. Each method catches exceptions and logs them at info level
 * instead of throwing, so callers see null from find and -1 from the writes.
 */
package com.b.a.c.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysalin.core.download.DownloadTask;
import com.b.a.c.dao.DownloadDao;

import org.apache.log4j.Logger;

public class SqliteDownloadDao implements DownloadDao {
    public SQLiteOpenHelper helper;
    private Logger logger = Logger.getLogger("DownloadServiceDaoImpl");

    @Override
    public DownloadTask find(Object ID) {
        Cursor cursor = null;
        DownloadTask info = null;
        try {
            // A null ID throws inside the try, so it ends as a logged exception and a null result;
            // CL_UUID is the primary key, so at most one row matches.
            cursor = helper.getReadableDatabase().rawQuery("select * from TB_DOWNLOADS where CL_UUID=?", new String[]{ID.toString()});
            if (cursor != null && cursor.moveToFirst()) {
                info = new DownloadTask(cursor.getString(cursor.getColumnIndex("CL_URL")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("CL_UUID")));
                info.setDirectory(cursor.getString(cursor.getColumnIndex("CL_TARGET_FOLDER")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("CL_TARGET_FILENAME")));
                // Columns are shifted from their names: CL_MIME_TYPE holds the etag, CL_FILE_NAME
                // the MIME type, CL_UUID the file name and CL_TARGET_FILENAME the title.
                info.setEtag(cursor.getString(cursor.getColumnIndex("CL_MIME_TYPE")));
                info.setMimeType(cursor.getString(cursor.getColumnIndex("CL_FILE_NAME")));
                info.setSize(Long.valueOf(cursor.getLong(cursor.getColumnIndex("CL_FILE_SIZE"))));
                info.setDownloaded(cursor.getLong(cursor.getColumnIndex("CL_CACHED_SIZE")));
                info.setStatus(cursor.getInt(cursor.getColumnIndex("CL_STATUS")));
                info.setProgress(cursor.getInt(cursor.getColumnIndex("CL_PROGRESS")));
                info.setErrorCode(cursor.getInt(cursor.getColumnIndex("CL_ERROR_CODE")));
                boolean z = true;
                // CL_NEEDVERIFY holds the finished flag and CL_TOREPLACE the resumable flag as 0
                // or 1; any non-zero value reads back as true.
                info.setFinished(cursor.getInt(cursor.getColumnIndex("CL_NEEDVERIFY")) != 0);
                if (cursor.getInt(cursor.getColumnIndex("CL_TOREPLACE")) == 0) {
                    z = false;
                }
                info.setResumable(z);
                // CL_HTTPMETHOD holds the thread count and CL_CONTENT the checksum.
                info.setThreadCount(cursor.getInt(cursor.getColumnIndex("CL_HTTPMETHOD")));
                info.setChecksum(cursor.getString(cursor.getColumnIndex("CL_CONTENT")));
            }
        } catch (Exception e) {
            logger.info("findByKey", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row matches or the query failed.
        return info;
    }

    public SqliteDownloadDao(SQLiteOpenHelper dbHelper) {
        helper = dbHelper;
    }

    @Override
    public long insert(DownloadTask task) {
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("CL_URL", task.getUrl());
            cv.put("CL_UUID", task.getFileName());
            cv.put("CL_TARGET_FOLDER", task.getDirectory());
            cv.put("CL_TARGET_FILENAME", task.getTitle());
            cv.put("CL_MIME_TYPE", task.getEtag());
            cv.put("CL_FILE_NAME", task.getMimeType());
            cv.put("CL_FILE_SIZE", task.getSize());
            cv.put("CL_CACHED_SIZE", Long.valueOf(task.getDownloaded()));
            cv.put("CL_STATUS", Integer.valueOf(task.getStatus()));
            cv.put("CL_PROGRESS", Integer.valueOf(task.getProgress()));
            cv.put("CL_ERROR_CODE", Integer.valueOf(task.getErrorCode()));
            // Booleans are stored as 1 or 0: finished in CL_NEEDVERIFY, resumable in CL_TOREPLACE.
            int i = 1;
            cv.put("CL_NEEDVERIFY", Integer.valueOf(task.getFinished() ? 1 : 0));
            if (!task.getResumable()) {
                i = 0;
            }
            cv.put("CL_TOREPLACE", Integer.valueOf(i));
            cv.put("CL_HTTPMETHOD", Integer.valueOf(task.getThreadCount()));
            cv.put("CL_CONTENT", task.getChecksum());
            // Returns the new row id, or -1 when the insert fails, for example when a row with
            // this file name already exists, or when anything before it throws.
            id = helper.getWritableDatabase().insert("TB_DOWNLOADS", null, cv);
        } catch (Exception e) {
            logger.info("insert", e);
        }
        return id;
    }

    @Override
    public long update(DownloadTask task) {
        long id = -1;
        try {
            // Same map as insert but without CL_UUID, which only selects the row.
            ContentValues cv = new ContentValues();
            cv.put("CL_URL", task.getUrl());
            cv.put("CL_TARGET_FOLDER", task.getDirectory());
            cv.put("CL_TARGET_FILENAME", task.getTitle());
            cv.put("CL_MIME_TYPE", task.getEtag());
            cv.put("CL_FILE_NAME", task.getMimeType());
            cv.put("CL_FILE_SIZE", task.getSize());
            cv.put("CL_CACHED_SIZE", Long.valueOf(task.getDownloaded()));
            cv.put("CL_STATUS", Integer.valueOf(task.getStatus()));
            cv.put("CL_PROGRESS", Integer.valueOf(task.getProgress()));
            cv.put("CL_ERROR_CODE", Integer.valueOf(task.getErrorCode()));
            int i = 1;
            cv.put("CL_NEEDVERIFY", Integer.valueOf(task.getFinished() ? 1 : 0));
            if (!task.getResumable()) {
                i = 0;
            }
            cv.put("CL_TOREPLACE", Integer.valueOf(i));
            cv.put("CL_HTTPMETHOD", Integer.valueOf(task.getThreadCount()));
            cv.put("CL_CONTENT", task.getChecksum());
            // The result is the count of rows changed, 0 when no row has this file name, not a row
            // id; -1 means an exception was caught.
            id = helper.getWritableDatabase().update("TB_DOWNLOADS", cv, "CL_UUID = ?", new String[]{task.getFileName()});
        } catch (Exception e) {
            logger.info("update", e);
        }
        return id;
    }

    @Override
    public long delete(DownloadTask task) {
        // Removes by the task's file name, the same key insert stores in CL_UUID.
        return deleteByKey(task.getFileName());
    }

    @Override
    public long deleteByKey(String key) {
        long id = -1;
        try {
            // Returns the number of rows deleted, 0 or 1 given the primary key, or -1 after a
            // caught exception.
            id = (long) helper.getWritableDatabase().delete("TB_DOWNLOADS", "CL_UUID = ?", new String[]{key});
        } catch (Exception e) {
            logger.info("remove", e);
        }
        return id;
    }
}
