/*
 * Completes a nearby-ask request. It keeps the response object that was wrapped into the request,
 * so the success task can read its flow id after completion. The failure task reports null, and
 * the error itself never reaches the caller.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResNearbyAsk;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class NearbyAskCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final ResNearbyAsk response;

    NearbyAskCallback(TogetherAlbumServiceImpl parent,
                           ServiceCallback callback,
                           ResNearbyAsk response) {
        this.service =parent;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new NearbyAskSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new NearbyAskFailureTask(this));
    }
}
