/*
 * Receives status updates for a byte download that StorageCacheServiceImpl.startByteDownload
 * starts. Status 3 is logged as progress and 2 as a start. Status 5 is logged as a failure and
 * calls the listener's onComplete with no data. Status 4 hands the downloaded bytes to the
 * listener and queues a WriteCacheFileRunnable that stores them. The fields hold the service and
 * the caller's listener, plus the directory, name, variant and file that the write step reads.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.lru.ThreadPools;
import com.garteto.camera.service.DataCallback;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.service.TaskCallback;

import java.io.File;

class ByteArrayDownloadListener implements TaskCallback {
    final StorageCacheServiceImpl service;
    final DataCallback listener;
    final String absolutePath;
    final String fileName;
    final MediaVariant cacheType;
    final File file;

    ByteArrayDownloadListener(StorageCacheServiceImpl _pthis, DataCallback _listener, String _absolutePath, String _fileName, MediaVariant _cacheType, File _file) {
        service = _pthis;
        listener = _listener;
        absolutePath = _absolutePath;
        fileName = _fileName;
        cacheType = _cacheType;
        file = _file;
    }

    @Override
    public void onTaskReady(DownloadTask task) {
        int status = task.getStatus();
        if (status == 3) {
            service.logger.debug(task.getUrl()+":"+ task.getProgress());
        } else if (status == 2) {
            service.logger.debug("download start");
        } else if (status == 5) {
            service.logger.error(task.getUrl() + " download failed");
            if (listener != null) {
                listener.onComplete();
            }
        } else if (status == 4) {
            byte[] bytes = ((ByteTask)task).getData();
            if (listener != null) {
                listener.onData(bytes);
            }

            // The bytes reach the caller before the disk write, and the write runs on the shared
            // pool, so delivery does not wait for the file.
            ThreadPools.EXECUTOR.execute(new WriteCacheFileRunnable(this, bytes));
        }
    }
}
