package com.garteto.camera.camera;

/**
 * Receives the result of an autofocus run of a camera.
 */
public interface FocusListener {
	public void onFocusResult(boolean success, CameraProxy camera);
}
