/*
 * Receives a MediaFileInfo, with its File, variant and dimensions, through onFileReady.
 */
package com.garteto.camera.service;

public interface MediaFileListener {
	void onFileReady(MediaFileInfo mediaFileInfo);
}
