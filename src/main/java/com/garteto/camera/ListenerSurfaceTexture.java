package com.garteto.camera;

import android.graphics.SurfaceTexture;

/**
 * The camera preview's SurfaceTexture: once released, its frame listener is dropped, so no frame
 * of the old texture reaches the renderer after a new texture replaced it.
 */
public class ListenerSurfaceTexture extends SurfaceTexture {

	public ListenerSurfaceTexture(int texName) {
		super(texName);
	}

	@Override
	public void release() {
		setOnFrameAvailableListener(null);
		super.release();
	}
}
