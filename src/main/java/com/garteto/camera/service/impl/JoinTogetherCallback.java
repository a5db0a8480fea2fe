/*
 * Completes a join-album request. On success it posts a task that returns the album id to the
 * caller. On error it picks a localized message and posts a failure task carrying it, so the
 * caller receives text it can show instead of the throwable.
 */
package com.garteto.camera.service.impl;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.CameraApp;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class JoinTogetherCallback implements CompletionCallback {
    final TogetherAlbumServiceImpl service;
    final ServiceCallback callback;
    final String albumId;

    JoinTogetherCallback(TogetherAlbumServiceImpl parent,
                           ServiceCallback callback,
                           String albumId) {
        this.service = parent;
        this.callback = callback;
        this.albumId = albumId;
    }

    @Override
    public void onSuccess() {
        SysaLinManager.getInstance().post(new JoinTogetherSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        // Only a BaseNetError carries an error code to inspect. Any other throwable, including
        // null since instanceof is false for null, gets the generic network-error message.
        if (t instanceof BaseNetError) {
            BaseNetError error = (BaseNetError) t;
            final String msg;

            // 616 is the server's join-failed error code.
            if(error.getErrorCode() == 616) {
                msg = CameraApp.instance.getString(R.string.together_join_failed);
            } else {
                msg = CameraApp.instance.getString(R.string.together_network_error);
            }
            SysaLinManager.getInstance().post(new JoinTogetherFailureTask(this, msg));
        } else {
            SysaLinManager.getInstance().post(new JoinTogetherFailureTask(this,
                    CameraApp.instance.getString(R.string.together_network_error)));
        }
    }
}
