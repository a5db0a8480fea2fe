/*
 * Runnable posted on success that passes the album id that was left to the caller's callback, if
 * one exists.
 */
package com.garteto.camera.service.impl;

class ExitTogetherSuccessTask implements Runnable {
    final ExitTogetherCallback parent;

    ExitTogetherSuccessTask(ExitTogetherCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(parent.albumId);
        }
    }
}
