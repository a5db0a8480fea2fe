package com.garteto.camera.camera;

import android.hardware.Camera;

/**
 * What the photo module tells its screen about the running preview: faces found in it, that it
 * has started, and whether the shutter sound is on.
 */
public interface PreviewCallbacks {
	public void onFacesDetected(Camera.Face[] faces, CameraProxy camera);

	public void onPreviewStarted();

	public void setSoundEnabled(boolean enabled);
}
