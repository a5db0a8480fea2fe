package com.garteto.camera.service.impl;

import android.os.Looper;

import com.garteto.camera.model.DownloadState;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;

import java.io.File;

/**
 * Counterpart of CacheDownloadListener for the download service. State 3 is logged as a start, 7
 * as a failure and 6 as a completion.
 */
class CacheDownloadCallback implements DownloadCallback {
    final StorageCacheServiceImpl service;
    final File file;
    final MediaVariant cacheType;
    final MediaFileListener callback;

    CacheDownloadCallback(StorageCacheServiceImpl _pthis, File _file, MediaVariant _cacheType, MediaFileListener _callback) {
        service = _pthis;
        file = _file;
        cacheType = _cacheType;
        callback = _callback;
    }

    @Override
    public void onStatusChanged(DownloadState task) {
        switch (task.getState()) {
        case 3: {
            service.logger.debug("download start");
            break;
        }
        case 7: {
            service.logger.error(task.getDownloadTask().getUrl() + " download failed");
            break;
        }
        case 6: {
            service.logger.debug("filesize:" + file.length() + "   " + task.getDownloadTask().getUrl() + " download completed  resource:" + file.getAbsolutePath());
            // 只在后台线程中更新缓存大小和访问记录
            if (Thread.currentThread()!=Looper.getMainLooper().getThread()){
                service.updateCacheSize(cacheType, file.length());
                service.recordCacheFile(file, cacheType, true);
            }
            break;
        }
        default:
            break;
        }


        MediaFileInfo info = new MediaFileInfo(task.getDownloadTask().getFileName(), this.cacheType, task.getDownloadTask().getProgress(), task.getDownloadTask().getStatus(), new File(task.getDownloadTask().getDirectory()+"/"+task.getDownloadTask().getTitle()));
        // Off the main thread, the result is posted through SysaLinManager rather than delivered
        // here; on the main thread the listener runs directly. A completion seen on the main
        // thread is passed on but not counted or recorded.
        if (Thread.currentThread()!=Looper.getMainLooper().getThread()){
            SysaLinManager.getInstance().post(new MainThreadResultRunnable(this, info));
        } else if (callback != null) {
            callback.onFileReady(info);
        }
    }
}
