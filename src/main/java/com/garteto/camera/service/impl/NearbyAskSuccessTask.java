/*
 * Runnable posted on success that reads the flow id from the response at run time and passes it to
 * the caller, if present.
 */
package com.garteto.camera.service.impl;

class NearbyAskSuccessTask implements Runnable {
    final NearbyAskCallback parent;

    NearbyAskSuccessTask(NearbyAskCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.response.getFlowId());
        }
    }
}
