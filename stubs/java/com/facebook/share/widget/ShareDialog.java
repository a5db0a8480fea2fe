/*
 * Stand-in for the Facebook SDK's ShareDialog (not served): ShareDialog(activity),
 * registerCallback(manager, callback), canShow(content class), show(content). It shows
 * no screen: it takes the content and reports the share back to the registered callback
 * (through the ShareApi stand-in). It can show photo and link content.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<? super Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<? super Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return SharePhotoContent.class.isAssignableFrom(contentType)
                || ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        if (!canShow(content.getClass()) || activity.isFinishing()) {
            return;
        }
        ShareApi.share(content, callback);
    }
}
