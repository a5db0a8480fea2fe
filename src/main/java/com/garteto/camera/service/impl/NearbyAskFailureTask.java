/*
 * Runnable posted on error that reports failure with a null argument, if a callback exists.
 */
package com.garteto.camera.service.impl;

class NearbyAskFailureTask implements Runnable {
    final NearbyAskCallback parent;

    NearbyAskFailureTask(NearbyAskCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(null);
        }
    }
}
