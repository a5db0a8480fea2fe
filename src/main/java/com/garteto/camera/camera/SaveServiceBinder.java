/*
 * Binder handed to bound clients so that they can reach the MediaSaveService instance directly.
 */
package com.garteto.camera.camera;

import android.os.Binder;

public class SaveServiceBinder extends Binder {

	final MediaSaveService service;

	public SaveServiceBinder(MediaSaveService service) {
		this.service = service;
	}
	
	public MediaSaveService getService() {
		return service;
	}

}
