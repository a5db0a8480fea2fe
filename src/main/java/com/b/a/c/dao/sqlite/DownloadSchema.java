/*
 * Holds the SQL run when the database is created: one statement making TB_DOWNLOADS, keyed by
 * CL_UUID, so no two rows can share that key.
 */
package com.b.a.c.dao.sqlite;

final class DownloadSchema {
    public static final String[] statements = {"create table TB_DOWNLOADS(CL_UUID text PRIMARY KEY,CL_URL text,CL_TARGET_FOLDER text,CL_TARGET_FILENAME text,CL_MIME_TYPE text,CL_STATUS integer,CL_PROGRESS integer,CL_FILE_NAME text,CL_FILE_SIZE integer,CL_CACHED_SIZE integer,CL_NEEDVERIFY integer,CL_TOREPLACE integer,CL_HTTPMETHOD integer,CL_CONTENT text,CL_ERROR_CODE integer)"};
}
