/*
 * Completes a nearby-invite request. It keeps the response object that was wrapped into the
 * request, so the success task can read its flow id after completion. The failure task reports
 * null, and the error itself never reaches the caller.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResNearbyInvite;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class NearbyInviteCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final ResNearbyInvite response;

    NearbyInviteCallback(TogetherAlbumServiceImpl parent,
                         ServiceCallback callback,
                         ResNearbyInvite response) {
        this.service = parent;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new NearbyInviteSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new NearbyInviteFailureTask(this));
    }
}
