/*
 * Completes a save-photos request. On success it reads the photo-id list from the response object
 * that was wrapped into the request, and posts a task carrying that list. On error it posts a
 * failure task. The list is captured before posting, so the task never reads the response.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResSavePhotos;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.List;

class SavePhotosCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResSavePhotos response;
    final ServiceCallback callback;

    SavePhotosCallback(TogetherAlbumServiceImpl parent,
                      ResSavePhotos resAlbum,
                      ServiceCallback callback) {
        this.service = parent;
        this.response = resAlbum;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<String> list = response.getPhotosId();
        SysaLinManager.getInstance().post(new SavePhotosSuccessTask(this, list));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new SavePhotosFailureTask(this));
    }
}
