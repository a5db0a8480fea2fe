/*
 * Runnable posted when album creation reports an error; it passes the callback's album and that
 * Throwable to the listener's onFailure.
 */
package com.garteto.camera.service.impl;

class AlbumThrowableNotifier implements Runnable {
	final AlbumCreateCallback outer;
	final Throwable throwable;
	
	AlbumThrowableNotifier(AlbumCreateCallback callback, Throwable error) {
		outer = callback;
		throwable = error;
	}

	@Override
	public void run() {
		outer.listener.onFailure(outer.family, throwable);
	}
}
