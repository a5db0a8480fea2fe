package com.garteto.camera.camera;

/**
 * The name and time given to a snapshot when it was taken, handed to the save task when its JPEG
 * arrives.
 */
public class PhotoGridAdapter {
	public final String name;
	public final long id;

	PhotoGridAdapter(String name, long id) {
		this.name = name;
		this.id = id;
	}
}
