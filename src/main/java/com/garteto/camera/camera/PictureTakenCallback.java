package com.garteto.camera.camera;

/**
 * Receives the JPEG a camera took, or hears that the capture failed.
 */
public interface PictureTakenCallback {
	public void onPictureTaken(byte[] data, CameraProxy camera);

	public void onPictureFailed();
}
