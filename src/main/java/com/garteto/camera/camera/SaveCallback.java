/*
 * Save tasks report the thumbnail first and later the saved item's Uri.
 */
package com.garteto.camera.camera;

import android.graphics.Bitmap;
import android.net.Uri;

public interface SaveCallback {
	
	public void onThumbnail(Bitmap bitmap);
	
	public void onSaved(Uri uri);
}
