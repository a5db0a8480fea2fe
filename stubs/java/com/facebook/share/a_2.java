/*
 * Stand-in for ShareApi under this short name: a_2.a(content, callback) shares. Hands on to
 * the ShareApi stand-in.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public class a_2 {
    public static void a(ShareContent content, FacebookCallback<? super com.facebook.share.b_2.a_2> callback) {
        ShareApi.share(content, callback);
    }
}
