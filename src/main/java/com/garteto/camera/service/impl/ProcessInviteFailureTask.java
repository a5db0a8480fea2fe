/*
 * Runnable posted on error that reports failure with the value false, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class ProcessInviteFailureTask implements Runnable {
    final ProcessInviteCallback parent;

    ProcessInviteFailureTask(ProcessInviteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(false);
        }
    }
}
