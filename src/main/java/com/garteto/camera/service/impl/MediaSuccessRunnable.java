/*
 * Holds one media item and, when run, hands it to the callback's onPartial, so a single media
 * result can be delivered later.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.service.ResultCallback;

class MediaSuccessRunnable implements Runnable {

	private final ResultCallback callback;
	private final FamilyMedia    media;
	private final FamilyServiceImpl service;

	
	MediaSuccessRunnable(FamilyServiceImpl service, ResultCallback callback, FamilyMedia media) {
		this.service = service;
		this.callback = callback;
		this.media = media;
	}
	

	@Override
	public void run() {
		callback.onPartial(media);
	}
}
