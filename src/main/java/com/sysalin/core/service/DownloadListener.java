package com.sysalin.core.service;

import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.DownloadTask;

/**
 * Task preparation reports through a TaskCallback; lookup and removal go by tag string.
 */
public interface DownloadListener {

    void prepare(DownloadTask task, TaskCallback callback);

    void prepareBytes(ByteTask task, TaskCallback callback);

    void remove(String tag);

    boolean exists(String tag);

}
