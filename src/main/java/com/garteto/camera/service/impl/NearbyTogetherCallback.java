/*
 * Completes a nearby-albums request. It keeps the response object that was wrapped into the
 * request, so the success task can read the nearby-album list from it after completion. The
 * failure task reports null, and the error itself never reaches the caller.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResNearbyTogether;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class NearbyTogetherCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final ResNearbyTogether response;

    NearbyTogetherCallback(TogetherAlbumServiceImpl parent,
                            ServiceCallback callback,
                            ResNearbyTogether response) {
        this.service = parent;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new NearbyTogetherSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new NearbyTogetherFailureTask(this));
    }
}
