/*
 * Runnable posted after the album is stored; it hands the callback's filled-in album to the
 * listener's onResult.
 */
package com.garteto.camera.service.impl;

class AlbumSuccessNotifier implements Runnable {
	final AlbumCreateCallback outer;
	
	AlbumSuccessNotifier(AlbumCreateCallback callback) {
		outer = callback;
	}

	@Override
	public void run() {
		outer.listener.onResult(outer.family);
	}
}
