package com.garteto.camera.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

/**
 * The open camera of an AndroidCameraManager. Each call runs on the manager's camera thread and
 * returns when it has run; parameter changes are kept until that thread applies them.
 */
class CameraProxyImpl implements CameraProxy {
	final AndroidCameraManager manager;

	CameraProxyImpl(AndroidCameraManager manager) {
		this.manager = manager;
	}

	@Override
	public Camera getCamera() {
		return manager.camera;
	}

	@Override
	public Camera.Parameters getParameters() {
		final Camera.Parameters[] result = new Camera.Parameters[1];
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) {
					manager.parameters = manager.camera.getParameters();
				}
				result[0] = manager.parameters;
			}
		});
		return result[0];
	}

	@Override
	public void setParameters(Camera.Parameters parameters) {
		manager.pendingParameters = parameters;
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				Camera.Parameters pending = manager.pendingParameters;
				if (manager.camera != null && pending != null) {
					manager.camera.setParameters(pending);
					manager.parameters = pending;
					manager.pendingParameters = null;
				}
			}
		});
	}

	@Override
	public void setDisplayOrientation(final int degrees) {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) manager.camera.setDisplayOrientation(degrees);
			}
		});
	}

	@Override
	public void setPreviewTexture(final SurfaceTexture surfaceTexture) {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					if (manager.camera != null) manager.camera.setPreviewTexture(surfaceTexture);
				} catch (IOException e) {
					manager.error = e;
					Log.e(AndroidCameraManager.TAG, "Cannot set the preview texture", e);
				}
			}
		});
	}

	@Override
	public void startPreview() {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) manager.camera.startPreview();
			}
		});
	}

	@Override
	public void stopPreview() {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) manager.camera.stopPreview();
			}
		});
	}

	@Override
	public void autoFocus(final Handler handler, final FocusListener listener) {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				AutoFocusHandler callback = AutoFocusHandler.create(handler, CameraProxyImpl.this, listener);
				if (manager.camera != null && callback != null) {
					manager.busy = true;
					manager.camera.autoFocus(callback);
				}
			}
		});
	}

	@Override
	public void cancelAutoFocus() {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				manager.busy = false;
				if (manager.camera != null) manager.camera.cancelAutoFocus();
			}
		});
	}

	@Override
	public void takePicture(final Handler handler, final PictureTakenCallback callback) {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					manager.camera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(final byte[] data, Camera camera) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									callback.onPictureTaken(data, CameraProxyImpl.this);
								}
							});
						}
					});
				} catch (RuntimeException e) {
					Log.e(AndroidCameraManager.TAG, "Take picture failed", e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onPictureFailed();
						}
					});
				}
			}
		});
	}

	@Override
	public void lock() {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) manager.camera.lock();
			}
		});
	}

	@Override
	public void unlock() {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) manager.camera.unlock();
			}
		});
	}

	@Override
	public void release() {
		manager.handler.runAndWait(new Runnable() {
			@Override
			public void run() {
				if (manager.camera != null) {
					manager.camera.release();
					manager.camera = null;
					manager.parameters = null;
				}
			}
		});
	}
}
