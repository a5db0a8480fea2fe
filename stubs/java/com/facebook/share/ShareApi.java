/*
 * Stand-in for the Facebook SDK's ShareApi (not served): share(content, callback) takes the
 * content and reports a local post back to the callback on the main thread. No network.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.concurrent.atomic.AtomicInteger;

public class ShareApi {
    private static final AtomicInteger posts = new AtomicInteger();

    public static void share(final ShareContent content, final FacebookCallback<? super Sharer.Result> callback) {
        final String postId = "local_post_" + posts.incrementAndGet();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            });
        }
    }
}
