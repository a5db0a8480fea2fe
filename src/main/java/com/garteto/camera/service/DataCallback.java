/*
 * Receives bytes through onData calls and a completion signal through onComplete.
 */
package com.garteto.camera.service;

public interface DataCallback {
	void onData(byte[] data);
	void onComplete();
}
