/*
 * Holds one media item and the Throwable raised for it, and on run passes both to the callback's
 * onFailure, so a media failure can be reported later as a Runnable.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.service.ResultCallback;

class MediaErrorRunnable implements Runnable {

	private final ResultCallback callback;
	private final FamilyMedia    media;
	private final Throwable      error;
	private final FamilyServiceImpl service;
	
	MediaErrorRunnable(FamilyServiceImpl service, ResultCallback callback, FamilyMedia media, Throwable error) {
		this.service = service;
		this.callback = callback;
		this.media = media;
		this.error = error;
	}

	
	public void run() {
		callback.onFailure(media, error);	
	}
}
