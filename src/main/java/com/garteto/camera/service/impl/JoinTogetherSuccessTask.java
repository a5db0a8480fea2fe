/*
 * Runnable posted on success that passes the joined album's id to the caller's callback, and does
 * nothing without one.
 */
package com.garteto.camera.service.impl;

class JoinTogetherSuccessTask implements Runnable {
    final JoinTogetherCallback parent;

    JoinTogetherSuccessTask(JoinTogetherCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.albumId);
        }
    }
}
