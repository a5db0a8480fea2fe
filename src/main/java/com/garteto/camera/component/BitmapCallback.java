/*
 * Receives a loaded bitmap together with the URL it was loaded from.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapResult(Bitmap bmp, String url);
}
