/*
 * Completes a request answering a nearby ask by posting a success or failure task. Neither task
 * reads the response or the error, so both pass null and the caller learns only which method was
 * called.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class ProcessNearbyAskCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;

    ProcessNearbyAskCallback(TogetherAlbumServiceImpl parent,
                             ServiceCallback callback) {
        this.service = parent;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new ProcessNearbyAskSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new ProcessNearbyAskFailureTask(this));
    }
}
