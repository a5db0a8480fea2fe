/*
 * Runnable posted on success that reports success with the disbanded album's id, and does nothing
 * when no callback was given.
 */
package com.garteto.camera.service.impl;

class DisbandTogetherSuccessTask implements Runnable {
    final DisbandTogetherCallback parent;

    DisbandTogetherSuccessTask(DisbandTogetherCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.albumId);
        }
    }
}
