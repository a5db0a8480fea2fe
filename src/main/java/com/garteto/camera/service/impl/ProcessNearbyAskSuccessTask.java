/*
 * Runnable posted on success that calls the caller's success method with null, since no result
 * data is carried, if a callback exists.
 */
package com.garteto.camera.service.impl;

class ProcessNearbyAskSuccessTask implements Runnable {
    final ProcessNearbyAskCallback parent;

    ProcessNearbyAskSuccessTask(ProcessNearbyAskCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(null);
        }
    }
}
