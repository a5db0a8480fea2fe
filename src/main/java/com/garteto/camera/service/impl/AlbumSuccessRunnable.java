/*
 * Holds one album and, when run, passes it to the callback's onPartial, so a single album result
 * can be delivered later as a Runnable.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.service.ResultCallback;

class AlbumSuccessRunnable implements Runnable {

	private final ResultCallback callback;
	private final FamilyServiceImpl service;
	private final FamilyAlbum      album;
	
	AlbumSuccessRunnable(FamilyServiceImpl service, ResultCallback callback, FamilyAlbum album) {
		this.service = service;
		this.callback = callback;
		this.album = album;
	}
	

	@Override
	public void run() {
		callback.onPartial(album);
	}
}
