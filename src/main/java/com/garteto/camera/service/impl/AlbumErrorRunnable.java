/*
 * Carries one album and the SQLException raised for it, and on run hands both to the callback's
 * onFailure, so a database failure for that album can be reported later as a Runnable.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.service.ResultCallback;

import java.sql.SQLException;

class AlbumErrorRunnable implements Runnable {

	private final ResultCallback callback;
	private final FamilyServiceImpl service;
	private final FamilyAlbum      album;
	private final SQLException     error;
	
	AlbumErrorRunnable(FamilyServiceImpl service, ResultCallback callback, FamilyAlbum album, SQLException error) {
		this.service = service;
		this.callback = callback;
		this.album = album;
		this.error = error;
	}
	
	@Override
	public void run() {
		callback.onFailure(album, error);		
	}

}
