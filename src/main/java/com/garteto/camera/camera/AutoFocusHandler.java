/*
 * Adapts the camera's auto-focus callback so that the result reaches a FocusListener on the given
 * Handler's thread, together with the owning CameraProxy.
 */
package com.garteto.camera.camera;

import android.hardware.Camera;
import android.os.Handler;

class AutoFocusHandler implements Camera.AutoFocusCallback {

	final CameraProxy owner;
	final FocusListener listener;
	private final Handler handler;

	/**
	 * Returns null instead of throwing when any argument is null, so callers must check the result
	 * before passing it to the camera.
	 */
	public static AutoFocusHandler create(Handler handler,	CameraProxy owner, FocusListener listener) {
		
		AutoFocusHandler result;
		
		if(handler == null || owner == null || listener == null) {
			result = null;
		} else {
			result = new AutoFocusHandler(handler, owner, listener);
		}
		
		return result;
		
	}

	/**
	 * This constructor is only used internally.
	 */
	private AutoFocusHandler(Handler handler, CameraProxy owner, FocusListener listener) {
		this.handler = handler;
		this.owner = owner;
		this.listener = listener;
	}

	@Override
    public void onAutoFocus(final boolean success, Camera camera) {
        // Posting moves delivery to the handler's looper, whatever thread the camera used to call
        // back.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFocusResult(success, owner);
            }
        });
    }
}
