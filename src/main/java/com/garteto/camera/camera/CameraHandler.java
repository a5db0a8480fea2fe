package com.garteto.camera.camera;

import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * The camera manager's thread. Message 1 opens the camera whose id is arg1 (obj: the listener told
 * when that fails); every other camera call comes as a Runnable and is run in turn.
 */
class CameraHandler extends Handler {
	private static final long WAIT_TIMEOUT_MS = 3500;
	final AndroidCameraManager manager;

	CameraHandler(AndroidCameraManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				manager.camera = Camera.open(msg.arg1);
				manager.parameters = manager.camera.getParameters();
			} catch (RuntimeException e) {
				Log.e(AndroidCameraManager.TAG, "Cannot open camera " + msg.arg1, e);
				manager.camera = null;
				manager.parameters = null;
				if (msg.obj != null) {
					((CameraListener) msg.obj).onCameraError(msg.arg1);
				}
			}
			break;
		default:
			Log.w(AndroidCameraManager.TAG, "Unknown camera message " + msg.what);
			break;
		}
	}

	/** Runs the call on the camera thread and returns once it has run. */
	void runAndWait(Runnable call) {
		post(call);
		waitDone();
	}

	/** Returns once everything sent to this thread so far has been handled. */
	boolean waitDone() {
		final ConditionVariable done = new ConditionVariable();
		if (!post(new Runnable() {
			@Override
			public void run() {
				done.open();
			}
		})) {
			return false;
		}
		return done.block(WAIT_TIMEOUT_MS);
	}
}
