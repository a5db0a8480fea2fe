/*
 * Serializable description of one media file: its key, MediaVariant, width and height, and the
 * File. getImageType returns the variant, and the no-argument constructor leaves every field null
 * or zero.
 */
package com.garteto.camera.service;

import java.io.File;
import java.io.Serializable;

public class MediaFileInfo implements Serializable{
	private File file;
	private MediaVariant variant;
	private String key;
	private int width;
	private int height;
	
	public MediaFileInfo() {
	}
	
	public MediaFileInfo(String key, MediaVariant variant, int width,
			int height, File file) {
		this.key = key;
		this.variant = variant;
		this.width = width;
		this.height = height;
		this.file = file;
	}
	public int getWidth() {
		return width;
	}
	public File getFile() {
		return file;
	}
	public int getHeight() {
		return height;
	}
	public MediaVariant getImageType() {
		return variant;
	}
	
}
