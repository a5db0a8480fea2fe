package com.garteto.camera.camera;

/**
 * The name and time given to a snapshot when it was taken, handed to the save task when its JPEG
 * arrives.
 */
public class SnapshotName {
	public final String name;
	public final long dateTaken;

	SnapshotName(String name, long dateTaken) {
		this.name = name;
		this.dateTaken = dateTaken;
	}
}
