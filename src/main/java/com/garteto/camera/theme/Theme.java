package com.garteto.camera.theme;

/**
 * A look the user can pick on the theme screen: its shown name and the style the screens take.
 */
public class Theme {
	private final String name;
	private final int styleResId;

	public Theme(String name, int styleResId) {
		this.name = name;
		this.styleResId = styleResId;
	}

	public String getName() {
		return name;
	}

	public int getStyleResId() {
		return styleResId;
	}
}
