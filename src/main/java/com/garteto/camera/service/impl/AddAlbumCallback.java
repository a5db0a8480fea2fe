/*
 * Completes an album-creation request and relays the outcome to the caller through one of two
 * posted tasks. On success it first copies the server-assigned album id from the response into the
 * locally built album, then posts the success task; on error it posts the failure task. Both tasks
 * read the album and caller callback from this object's fields.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.dto.album.ResAddAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

class AddAlbumCallback implements CompletionCallback {
    final TogetherAlbumServiceImpl service;
    final TogetherAlbum album;
    final ResAddAlbum response;
    final ServiceCallback callback;

    AddAlbumCallback(TogetherAlbumServiceImpl parent,
                       TogetherAlbum album,
                       ResAddAlbum response,
                       ServiceCallback callback) {
        this.service = parent;
        this.album = album;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // The response object is the one wrapped into the request, so its id is read only here,
        // after completion, and is set before posting so the task sees it.
        album.setRemoteId(response.getAlbum_id());
        SysaLinManager.getInstance().post(new AddAlbumSuccessTask(this));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new AddAlbumFailureTask(this));
    }
}
