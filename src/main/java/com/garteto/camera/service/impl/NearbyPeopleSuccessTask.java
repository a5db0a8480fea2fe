/*
 * Runnable posted on success that reads the nearby-people list from the response when it runs and
 * passes it to the caller, if present.
 */
package com.garteto.camera.service.impl;

class NearbyPeopleSuccessTask implements Runnable {
    final NearbyPeopleCallback parent;

    NearbyPeopleSuccessTask(NearbyPeopleCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.response.getNearbyPeople());
        }
    }
}
