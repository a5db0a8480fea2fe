/*
 * Completes a delete-messages request by posting a success or failure task. Neither task reads the
 * response or the error. The caller only ever learns the boolean each task passes.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class DeleteMessageCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;

    DeleteMessageCallback(TogetherAlbumServiceImpl parent,
                             ServiceCallback callback) {
        this.service =parent;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new DeleteMessageSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new DeleteMessageFailureTask(this));
    }
}
