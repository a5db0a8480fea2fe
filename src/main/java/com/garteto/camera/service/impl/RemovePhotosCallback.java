/*
 * Completes a remove-photos request. Removal reuses the add-photos DTOs, so on success the photo
 * list is read through the response's added-photos getter and posted to the caller in a success
 * task. On error a failure task is posted instead.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.domain.dto.together.ResAddPhotos;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.List;

class RemovePhotosCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResAddPhotos response;
    final ServiceCallback callback;

    RemovePhotosCallback(TogetherAlbumServiceImpl parent,
                  ResAddPhotos resAlbum,
                  ServiceCallback callback) {
        this.service = parent;
        this.response = resAlbum;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<TogetherPhoto> list = response.getAddedPhotos();
        SysaLinManager.getInstance().post(new RemovePhotosSuccessTask(this, list));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new RemovePhotosFailureTask(this));
    }
}
