package com.garteto.camera.camera.ui;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;

class CreateAlbumCallback implements ServiceCallback<TogetherAlbum> {
    final CreateAlbumTask parent;

    CreateAlbumCallback(CreateAlbumTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(TogetherAlbum album) {
        // The returned album is not used. A full reload brings in the created album.
        parent.controller.loadAlbumsInBackground();
    }

    @Override
    public void onFailure(TogetherAlbum album) {

    }
}
