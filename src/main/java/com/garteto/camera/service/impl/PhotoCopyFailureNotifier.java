/*
 * Runnable that reports a failed photo copy by calling the listener's onFailure with null data and
 * the error.
 */
package com.garteto.camera.service.impl;

class PhotoCopyFailureNotifier implements Runnable {
	final PhotoCopyCallback outer;
	final Throwable throwable;
	
	PhotoCopyFailureNotifier(PhotoCopyCallback callback, Throwable error) {
		outer = callback;
		throwable = error;
	}

	@Override
	public void run() {
		outer.listener.onFailure(null, throwable);
	}
}
