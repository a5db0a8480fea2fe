/*
 * Stand-in for the Facebook SDK's ShareDialog (not served): ShareDialog(activity),
 * registerCallback/a(manager, callback), canShow/a(content class), show/a(content). It shows
 * no screen: it takes the content and reports the share back to the registered callback
 * (through the ShareApi stand-in). It can show photo and link content.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<? super com.facebook.share.b_2.a_2> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<? super com.facebook.share.b_2.a_2> callback) {
        this.callback = callback;
    }

    public void a(CallbackManager callbackManager, FacebookCallback<? super com.facebook.share.b_2.a_2> callback) {
        registerCallback(callbackManager, callback);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return SharePhotoContent.class.isAssignableFrom(contentType)
                || ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public static boolean a(Class<? extends ShareContent> contentType) {
        return canShow(contentType);
    }

    public void show(ShareContent content) {
        if (!canShow(content.getClass()) || activity.isFinishing()) {
            return;
        }
        ShareApi.share(content, callback);
    }

    public void a(ShareContent content) {
        show(content);
    }
}
