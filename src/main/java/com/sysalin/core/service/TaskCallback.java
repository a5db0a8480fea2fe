/*
 * Receives the DownloadTask handed back by DownloadProvider's prepare calls and by resumeBytes.
 */
package com.sysalin.core.service;

import com.sysalin.core.download.DownloadTask;

public interface TaskCallback {

    void onTaskReady(DownloadTask task);

}
