package com.garteto.camera.camera.ui;

/**
 * What the camera asks the album chooser for: its type is handed to the chooser as it opens.
 */
public class ChooseRequest {
	private final int type;

	public ChooseRequest(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
