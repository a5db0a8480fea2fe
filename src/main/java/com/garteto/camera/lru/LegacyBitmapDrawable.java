package com.garteto.camera.lru;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable BitmapWorkerTask wraps a loaded bitmap in on systems before Honeycomb.
 */
class LegacyBitmapDrawable extends BitmapDrawable {
    LegacyBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
