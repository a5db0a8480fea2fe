package com.garteto.camera.camera;

import com.garteto.camera.service.MediaVariant;

import java.io.File;

/**
 * ImageTask subclasses call this once per registered listener after writing a variant.
 */
public interface DownloadCallback {
	
	/**
	 * Notify that the task has finished.
	 * @param file The file written by the task, or null if saving failed.
	 */
	public void onTaskComplete(String key, MediaVariant imageType, File file);
	
}
