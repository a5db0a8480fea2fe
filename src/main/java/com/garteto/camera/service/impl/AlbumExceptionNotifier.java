/*
 * Runnable posted after a failed album save; it passes the callback's album and the caught
 * exception to the listener's onFailure.
 */
package com.garteto.camera.service.impl;

class AlbumExceptionNotifier implements Runnable {
	final AlbumCreateCallback outer;
	final Exception exception;
	
	AlbumExceptionNotifier(AlbumCreateCallback callback, Exception error) {
		outer = callback;
		exception = error;
	}

	@Override
	public void run() {
		outer.listener.onFailure(outer.family, exception);
	}
}
