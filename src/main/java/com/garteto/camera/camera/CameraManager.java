package com.garteto.camera.camera;

import android.os.Handler;

/**
 * Opens a camera device; the device comes back as the proxy the camera modules drive, or null when
 * the camera cannot be opened (the listener then hears why, on the given handler).
 */
public interface CameraManager {
	public CameraProxy open(Handler handler, int cameraId, CameraListener listener);
}
