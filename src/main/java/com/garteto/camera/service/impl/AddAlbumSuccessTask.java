/*
 * Runnable posted on success that passes the album, now carrying its remote id, to the caller's
 * callback if one was given.
 */
package com.garteto.camera.service.impl;

class AddAlbumSuccessTask implements Runnable {
    final AddAlbumCallback parent;

    AddAlbumSuccessTask(AddAlbumCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.album);
        }
    }
}
