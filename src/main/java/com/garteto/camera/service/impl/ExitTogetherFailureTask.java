/*
 * Runnable posted on error that reports failure with null rather than the album id, if a callback
 * exists.
 */
package com.garteto.camera.service.impl;

class ExitTogetherFailureTask implements Runnable {
    final ExitTogetherCallback parent;

    ExitTogetherFailureTask(ExitTogetherCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(null);
        }
    }
}
