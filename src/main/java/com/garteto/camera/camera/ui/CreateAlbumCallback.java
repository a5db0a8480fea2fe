package com.garteto.camera.camera.ui;

import com.garteto.camera.service.ServiceCallback;

class CreateAlbumCallback implements ServiceCallback<String> {
    final CreateAlbumTask parent;

    CreateAlbumCallback(CreateAlbumTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String albumId) {
        // The returned id is not used. A full reload brings in the created album.
        parent.controller.loadAlbumsInBackground();
    }

    @Override
    public void onFailure(String message) {

    }
}
