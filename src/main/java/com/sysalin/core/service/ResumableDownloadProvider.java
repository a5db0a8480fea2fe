/*
 * Download provider that can also resume a byte task, reporting through TaskCallback.
 */
package com.sysalin.core.service;

import com.sysalin.core.download.ByteTask;

public interface ResumableDownloadProvider extends DownloadProvider {

    void resumeBytes(ByteTask snapshot, TaskCallback callback);

}
