/*
 * Runnable posted on error that passes the localized message chosen by JoinTogetherCallback as the
 * failure argument, if the caller gave a callback.
 */
package com.garteto.camera.service.impl;

class JoinTogetherFailureTask implements Runnable {
    final JoinTogetherCallback parent;
    final String message;

    JoinTogetherFailureTask(JoinTogetherCallback parent, String msg) {
        this.parent = parent;
        message = msg;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailure(message);
        }
    }
}
