/*
 * Receives AdaptImageTask's decoded bitmap, or null when none was loaded.
 */
package com.garteto.camera.album;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapReady(Bitmap bitmap);

}
