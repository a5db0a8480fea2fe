/*
 * Stand-in for SharePhoto.Builder under this short name: a(bitmap), c() builds an l.
 * Hands on to the SharePhoto stand-in.
 */
package com.facebook.share.b;

import android.graphics.Bitmap;

import com.facebook.share.model.SharePhoto;

public class m extends SharePhoto.Builder {
    @Override
    public m a(Bitmap bitmap) {
        setBitmap(bitmap);
        return this;
    }

    @Override
    public l c() {
        return new l(this);
    }
}
