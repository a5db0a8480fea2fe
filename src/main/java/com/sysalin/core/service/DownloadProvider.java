package com.sysalin.core.service;

import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.DownloadTask;

/**
 * Task preparation reports through a TaskCallback; pausing and deleting go by tag string.
 */
public interface DownloadProvider {

    void prepare(DownloadTask task, TaskCallback callback);

    void prepareBytes(ByteTask task, TaskCallback callback);

    void pause(String tag);

    boolean delete(String tag);

}
