package com.garteto.camera.callback;

/**
 * Told by a chooser what the user picked: optType 1 adds to an existing album, 0 creates an album
 * first; obj carries the album id.
 */
public interface CameraActionListener {
	void onDataChanged(int optType, Object obj);
}
