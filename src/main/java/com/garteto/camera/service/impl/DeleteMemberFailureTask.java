/*
 * Runnable posted on error that reports failure with the value false, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class DeleteMemberFailureTask implements Runnable {
    final DeleteMemberCallback parent;

    DeleteMemberFailureTask(DeleteMemberCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(false);
        }
    }
}
