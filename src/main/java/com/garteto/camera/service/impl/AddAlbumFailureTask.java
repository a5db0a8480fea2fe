/*
 * Runnable posted on error that reports failure with the same local album, and is skipped when the
 * caller gave no callback.
 */
package com.garteto.camera.service.impl;

class AddAlbumFailureTask implements Runnable {
    final AddAlbumCallback parent;

    AddAlbumFailureTask(AddAlbumCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(parent.album);
        }
    }
}
