/*
 * Carries one MediaFileInfo that CacheDownloadCallback posts through SysaLinManager, and hands it
 * to that callback's listener when run, skipping delivery when the listener is null.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.MediaFileInfo;

class MainThreadResultRunnable implements Runnable {
    final CacheDownloadCallback downloadCallback;
    final MediaFileInfo result;

    MainThreadResultRunnable(CacheDownloadCallback _pthis, MediaFileInfo _result) {
        downloadCallback = _pthis;
        result = _result;
    }

    @Override
    public void run() {
        if (downloadCallback.callback != null) {
            downloadCallback.callback.onFileReady(result);
        }
    }
}
