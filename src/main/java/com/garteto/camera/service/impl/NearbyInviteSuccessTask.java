/*
 * Runnable posted on success that reads the flow id from the response when it runs and passes it
 * to the caller, if present.
 */
package com.garteto.camera.service.impl;

class NearbyInviteSuccessTask implements Runnable {
    final NearbyInviteCallback parent;

    NearbyInviteSuccessTask(NearbyInviteCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.response.getFlowId());
        }
    }
}
