/*
 * Storage contract for DownloadTask records, adding removal by a string key.
 */
package com.b.a.c.dao;

import com.sysalin.core.download.DownloadTask;

public interface DownloadDao extends Dao<DownloadTask> {
    long deleteByKey(String s);
}
