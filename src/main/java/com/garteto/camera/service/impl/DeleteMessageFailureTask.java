/*
 * Runnable posted on error that reports failure with the value false, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class DeleteMessageFailureTask implements Runnable {
    final DeleteMessageCallback parent;

    DeleteMessageFailureTask(DeleteMessageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(false);
        }
    }
}
