package com.garteto.camera.domain;

/**
 * A hobby the user can pick for the profile; the picked ids are sent to the cloud. Cached as JSON
 * by the hobby list screen.
 */
public class Hobby {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
