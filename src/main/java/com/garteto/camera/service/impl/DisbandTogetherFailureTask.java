/*
 * Runnable posted on error that reports failure with the disbanded album's id, and does nothing
 * when no callback was given.
 */
package com.garteto.camera.service.impl;

class DisbandTogetherFailureTask implements Runnable {
    final DisbandTogetherCallback parent;

    DisbandTogetherFailureTask(DisbandTogetherCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(parent.albumId);
        }
    }
}
