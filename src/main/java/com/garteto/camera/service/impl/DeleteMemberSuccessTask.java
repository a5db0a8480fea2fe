/*
 * Runnable posted on success that reports success with the value true, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class DeleteMemberSuccessTask implements Runnable {
    final DeleteMemberCallback parent;

    DeleteMemberSuccessTask(DeleteMemberCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(true);
        }
    }
}
