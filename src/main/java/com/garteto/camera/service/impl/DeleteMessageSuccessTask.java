/*
 * Runnable posted on success that reports success with the value true, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class DeleteMessageSuccessTask implements Runnable {
    final DeleteMessageCallback parent;

    DeleteMessageSuccessTask(DeleteMessageCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(true);
        }
    }
}
