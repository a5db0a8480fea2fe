/*
 * Runnable posted on error that reports failure with a null argument, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class AlbumPhotosFailureTask implements Runnable {
    final AlbumPhotosCallback parent;

    AlbumPhotosFailureTask(AlbumPhotosCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(null);
        }
    }
}
