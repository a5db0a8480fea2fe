package com.garteto.camera.share;

import android.os.Message;

import com.garteto.camera.service.ConcernSpaceCallback;
import com.garteto.camera.util.StringUtils;

/**
 * onSuccess gets the space awarded (bytes) and hands dialog work to the UI thread through
 * runOnUiThread. Failures go to ShareResultHandler as code -8.
 */
class ShareUploadCallback implements ConcernSpaceCallback {
    final FacebookShareTask parent;

    ShareUploadCallback(FacebookShareTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Long t) {
        parent.parent.activity.shareTimestamp = t;
        String awardText = StringUtils.formatSize((float) t);
        parent.parent.activity.runOnUiThread(new ShareUiUpdater(this, awardText));
    }

    @Override
    public void onError(Throwable warn) {
        Message msg = parent.parent.activity.shareHandler.obtainMessage();
        msg.what = -8;
        msg.obj = warn;
        msg.sendToTarget();
    }
}
