package com.garteto.camera.share;

/**
 * Runs on the UI thread and shows dialog type 1 with the space awarded. The activity's
 * dismissListener closes it.
 */
class ShareUiUpdater implements Runnable {
    final ShareUploadCallback parent;
    final String text;

    ShareUiUpdater(ShareUploadCallback parent, String SharedTimeString) {
        this.parent = parent;
        this.text = SharedTimeString;
    }

    @Override
    public void run() {
        parent.parent.parent.activity.showShareDialog(1,
                parent.parent.parent.activity.dismissListener, text);
    }
}
