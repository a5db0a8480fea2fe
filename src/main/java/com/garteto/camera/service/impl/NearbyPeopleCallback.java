/*
 * Completes a nearby-people request. It keeps the response object that was wrapped into the
 * request, so the success task can read the nearby-people list from it after completion. The
 * failure task reports null, and the error itself never reaches the caller.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResNearbyPeople;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class NearbyPeopleCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final ResNearbyPeople response;

    NearbyPeopleCallback(TogetherAlbumServiceImpl parent,
                          ServiceCallback callback,
                          ResNearbyPeople response) {
        this.service = parent;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new NearbyPeopleSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new NearbyPeopleFailureTask(this));
    }
}
