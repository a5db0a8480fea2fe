/*
 * Runnable that asks the together service to create an album with the given name, passing null and
 * 3 as the remaining arguments. CreateAlbumCallback then reloads the album list on success.
 */
package com.garteto.camera.camera.ui;

class CreateAlbumTask implements Runnable {
    final CameraUiController controller;
    final String albumName;

    CreateAlbumTask(CameraUiController controller, String albumName) {
        this.controller = controller;
        this.albumName = albumName;
    }

    @Override
    public void run() {
        controller.togetherService.createAlbum(albumName, null, 3, new CreateAlbumCallback(this));
    }
}
