package com.garteto.camera.camera;

import android.os.Handler;

/**
 * The one camera device the app holds at a time: opening another first releases the one open.
 */
public class CameraHolder {
	private static CameraHolder instance;
	private CameraManager manager;
	private CameraProxy camera;

	public static synchronized CameraHolder getInstance() {
		if (instance == null) {
			instance = new CameraHolder();
		}
		return instance;
	}

	/** Null when the camera cannot be opened; the listener then hears why. */
	public synchronized CameraProxy open(Handler handler, int cameraId, CameraListener listener) {
		release();
		if (manager == null) {
			manager = new AndroidCameraManager();
		}
		camera = manager.open(handler, cameraId, listener);
		return camera;
	}

	public synchronized void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
