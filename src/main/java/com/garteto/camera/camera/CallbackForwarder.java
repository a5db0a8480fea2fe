package com.garteto.camera.camera;

import android.os.Handler;

/**
 * Hands camera errors on to a listener on the listener's own handler thread.
 */
class CallbackForwarder implements CameraListener {
	private final Handler handler;
	private final CameraListener listener;

	/** Null when there is no handler or no listener, so nothing is forwarded. */
	static CallbackForwarder create(Handler handler, CameraListener listener) {
		if (handler == null || listener == null) {
			return null;
		}
		return new CallbackForwarder(handler, listener);
	}

	private CallbackForwarder(Handler handler, CameraListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void onCameraError(final int cameraId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCameraError(cameraId);
			}
		});
	}

	@Override
	public void onPreviewError(final int cameraId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPreviewError(cameraId);
			}
		});
	}

	@Override
	public void onCameraError(final CameraManager manager) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCameraError(manager);
			}
		});
	}
}
