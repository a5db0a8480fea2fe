/*
 * Completes a disband request by posting a success or failure task. It keeps the album id taken
 * from the request, so both tasks can hand that id back and the caller can tell which album the
 * result is for. Neither the response nor the error is read.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class DisbandTogetherCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final String albumId;

    DisbandTogetherCallback(TogetherAlbumServiceImpl parent,
                          ServiceCallback callback,
                          String albumId) {
        this.service =parent;
        this.callback = callback;
        this.albumId = albumId;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new DisbandTogetherSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new DisbandTogetherFailureTask(this));
    }
}
