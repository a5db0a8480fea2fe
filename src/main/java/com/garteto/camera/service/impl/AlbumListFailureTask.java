/*
 * Runnable posted on error that reports failure with a null argument to the caller's callback, if
 * a callback exists.
 */
package com.garteto.camera.service.impl;

class AlbumListFailureTask implements Runnable {
    final AlbumListCallback parent;

    AlbumListFailureTask(AlbumListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(null);
        }
    }
}
