/*
 * Runnable posted on error that reports failure with a null argument, if a callback exists.
 */
package com.garteto.camera.service.impl;

class SavePhotosFailureTask implements Runnable {
    final SavePhotosCallback parent;

    SavePhotosFailureTask(SavePhotosCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(null);
        }
    }
}
