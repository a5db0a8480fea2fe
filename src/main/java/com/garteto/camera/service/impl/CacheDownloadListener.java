/*
 * Reports each status change of a byte task that getCacheFileForSync starts. Status 2 and 3 are
 * only logged and 5 is logged as a failure. On 4 the downloaded file's length is added to its
 * bucket and the file is recorded as uploaded. Every status, progress included, then goes to the
 * caller's listener as a MediaFileInfo, so that listener is called once per update.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.service.TaskCallback;

import java.io.File;

class CacheDownloadListener implements TaskCallback {
    final StorageCacheServiceImpl service;
    final File file;
    final MediaVariant cacheType;
    final MediaFileListener callback;

    CacheDownloadListener(StorageCacheServiceImpl _pthis, File _file, MediaVariant _cacheType, MediaFileListener _callback) {
        service = _pthis;
        file = _file;
        cacheType = _cacheType;
        callback = _callback;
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
        } else if (status == 4) {
            service.logger.debug("filesize:" + file.length() + "   " + task.getUrl() + " download completed  resource:" + file.getAbsolutePath());
            service.updateCacheSize(cacheType,file.length());
            service.recordCacheFile(file, cacheType, true);
        }

        // The file here is built from the task's directory and title, which startDownloadTask set
        // to the cache folder and the local cache name.
        MediaFileInfo info = new MediaFileInfo(task.getFileName(), this.cacheType, task.getProgress(), task.getStatus(), new File(task.getDirectory()+"/"+task.getTitle()));
        if (callback != null) {
            callback.onFileReady(info);
        }
    }
}
