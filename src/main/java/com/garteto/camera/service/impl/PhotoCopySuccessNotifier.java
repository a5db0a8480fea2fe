/*
 * Runnable that hands the callback's albumPhotos list to the listener's onResult once the copy has
 * succeeded.
 */
package com.garteto.camera.service.impl;

class PhotoCopySuccessNotifier implements Runnable {
	final PhotoCopyCallback outer;
	
	PhotoCopySuccessNotifier(PhotoCopyCallback callback) {
		outer = callback;
	}

	@Override
	public void run() {
		outer.listener.onResult(outer.albumPhotos);
	}
}
