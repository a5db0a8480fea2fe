/*
 * Runnable that fetches the album list from the together service and hands the result to
 * LoadAlbumsCallback.
 */
package com.garteto.camera.camera.ui;

class LoadAlbumsTask implements Runnable {
    final CameraUiController controller;

    LoadAlbumsTask(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.togetherService.listTogetherAlbums(new LoadAlbumsCallback(this));
    }
}
