package com.garteto.camera.service;

/**
 * Listener for synchronization completion
 */
public interface CompletionListener {

	/**
	 * On completion.
	 */
	void onComplete();

}
