/*
 * Groups a list of drawables, a list of paths and a single photo drawable in one object.
 */
package com.garteto.camera.component;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

class PhotoData {

	public List<BitmapDrawable> drawables; 
	public List<String> paths;
	public BitmapDrawable photo;
	
}
