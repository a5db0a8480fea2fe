package com.garteto.camera;

import android.graphics.Bitmap;

/**
 * A photo viewer that shares to Facebook itself and hears when a photo was saved to the device.
 */
public interface ShareListener {

	void onShareToFacebook(Bitmap bitmap, String caption);

	void onMediaSaved(String fileName, String path, String fullpath, String thumbnailPath);
}
