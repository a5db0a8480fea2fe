/*
 * Runnable posted on success that reads the nearby-album list from the response when it runs and
 * passes it to the caller's callback, if present.
 */
package com.garteto.camera.service.impl;

class NearbyTogetherSuccessTask implements Runnable {
    final NearbyTogetherCallback parent;

    NearbyTogetherSuccessTask(NearbyTogetherCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.response.getNearbyTogether());
        }
    }
}
