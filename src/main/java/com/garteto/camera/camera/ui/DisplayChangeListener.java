package com.garteto.camera.camera.ui;

/**
 * Told by CameraRootView when the display changes (turned by 180 degrees, for example).
 */
public interface DisplayChangeListener {
	public void onDisplayChanged();
}
