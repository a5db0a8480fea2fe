/*
 * Posted by JoinByWatchWordTask to pass the joined album to the task's callback. It reads the
 * callback from the task and does nothing when that callback is null.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;

class JoinByWatchWordOk implements Runnable {

	private final JoinByWatchWordTask owner;
	private final FamilyAlbum         album;
	
	JoinByWatchWordOk(JoinByWatchWordTask owner, FamilyAlbum album) {
		this.owner = owner;
		this.album = album;
	}

	
	@Override
	public void run() {
		if (owner.callback == null) return;
		owner.callback.onResult(album);		
	}
}
