/*
 * Runnable posted on success that reads the invited album from the response when it runs and
 * passes it to the caller's callback, if present.
 */
package com.garteto.camera.service.impl;

class ProcessNearbyInviteSuccessTask implements Runnable {
    final ProcessNearbyInviteCallback parent;

    ProcessNearbyInviteSuccessTask(ProcessNearbyInviteCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.response.getInviteTogetherAlbum());
        }
    }
}
