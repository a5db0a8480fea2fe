package com.garteto.camera.share;

/**
 * Runs on the executor thread. The result of concernAwardSpace arrives at ShareUploadCallback.
 */
class FacebookShareTask implements Runnable {
    final FacebookShareCallback parent;

    FacebookShareTask(FacebookShareCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.userService.concernAwardSpace("facebook", new ShareUploadCallback(this));
    }
}
