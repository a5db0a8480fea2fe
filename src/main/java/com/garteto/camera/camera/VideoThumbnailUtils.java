package com.garteto.camera.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * A still of a video for its thumbnails: a frame the retriever picks, scaled down so its longer
 * side is at most the given size.
 */
class VideoThumbnailUtils {
	private VideoThumbnailUtils() {
	}

	static Bitmap createThumbnail(String path, int size) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			Log.w("CAM_VideoThumbnail", "No frame from " + path, e);
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		if (bitmap == null) {
			return null;
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max > size) {
			float scale = (float) size / max;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}
}
