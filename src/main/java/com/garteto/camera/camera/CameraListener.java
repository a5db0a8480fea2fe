package com.garteto.camera.camera;

/**
 * Hears what goes wrong with the camera device: it cannot be opened, its preview cannot start, or
 * the manager reports a failure.
 */
public interface CameraListener {
	public void onCameraError(int cameraId);

	public void onPreviewError(int cameraId);

	public void onCameraError(CameraManager manager);
}
