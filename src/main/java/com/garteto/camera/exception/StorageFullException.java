package com.garteto.camera.exception;

/**
 * The user's cloud space cannot take the photos being added to a shared album.
 */
public class StorageFullException extends Exception {

	public StorageFullException(String message) {
		super(message);
	}
}
