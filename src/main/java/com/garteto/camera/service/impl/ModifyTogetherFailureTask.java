/*
 * Runnable posted on error that reports failure with the value false, and does nothing when no
 * callback was given.
 */
package com.garteto.camera.service.impl;

class ModifyTogetherFailureTask implements Runnable {
    final ModifyTogetherCallback parent;

    ModifyTogetherFailureTask(ModifyTogetherCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(false);
        }
    }
}
