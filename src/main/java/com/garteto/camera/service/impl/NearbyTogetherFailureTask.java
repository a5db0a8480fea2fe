/*
 * Runnable posted on error that reports failure with a null argument, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class NearbyTogetherFailureTask implements Runnable {
    final NearbyTogetherCallback parent;

    NearbyTogetherFailureTask(NearbyTogetherCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(null);
        }
    }
}
