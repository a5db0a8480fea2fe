/*
 * Completes a leave-album request by posting a success or failure task. It keeps the album id, but
 * only the success task passes that id to the caller, while the failure task passes null. Neither
 * the response nor the error is read.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class ExitTogetherCallback implements CompletionCallback {
    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final String albumId;

    ExitTogetherCallback(TogetherAlbumServiceImpl parent,
                             ServiceCallback callback,
                             String albumId) {
        this.service = parent;
        this.callback = callback;
        this.albumId = albumId;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new ExitTogetherSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new ExitTogetherFailureTask(this));
    }
}
