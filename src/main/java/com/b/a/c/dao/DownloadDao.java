package com.b.a.c.dao;

import com.app.core.model.DownloadTask;

public interface DownloadDao extends Dao<DownloadTask> {
    /**
     * Deletes by key alone; SqliteDownloadDao matches the key against CL_UUID.
     */
    long deleteByKey(String s);
}
