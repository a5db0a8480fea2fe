/*
 * Turns each ShareSDK outcome into a message on the activity's shareHandler, so the handler's
 * thread reacts to it instead of the SDK's.
 */
package com.garteto.camera.share;

import android.os.Message;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Tells the gift screen's handler how a ShareSDK share ended: 1 done, -1 cancelled, -2 failed
 * (with the error).
 */
class SharePlatformListener implements PlatformActionListener {

    final UserShareHasGiftActivity activity;

    SharePlatformListener(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        activity.shareHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        // obtainMessage takes a pooled Message already aimed at the handler; the Throwable rides
        // in obj with code -2.
        Message msg = activity.shareHandler.obtainMessage(-2);
        msg.obj = error;
        msg.sendToTarget();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.shareHandler.sendEmptyMessage(-1);
    }
}
