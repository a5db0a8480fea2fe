/*
 * Completes a request answering a nearby invite. It keeps the response object that was wrapped
 * into the request, so the success task can read the invited album from it after completion. The
 * failure task reports null, and the error itself is not forwarded.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResProcessNearbyInvite;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class ProcessNearbyInviteCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final ResProcessNearbyInvite response;

    ProcessNearbyInviteCallback(TogetherAlbumServiceImpl parent,
                                ServiceCallback callback,
                                ResProcessNearbyInvite response) {
        this.service = parent;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new ProcessNearbyInviteSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new ProcessNearbyInviteFailureTask(this));
    }
}
