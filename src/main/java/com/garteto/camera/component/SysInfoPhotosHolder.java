/*
 * Holds the photos for SysInfoPhotosAdapter, as drawables or as file paths, together with the
 * owning activity.
 */
package com.garteto.camera.component;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

class SysInfoPhotosHolder {
	public List<BitmapDrawable> bitmaps; 
	public List<String> paths;
	
	final SysInfoPhotosActivity activity;
	
	SysInfoPhotosHolder(SysInfoPhotosActivity activity) {
		this.activity = activity;
	}
}
