/*
 * Named row text colors, each holding a color string that ActionSheet passes to Color.parseColor.
 */
package com.garteto.camera.component;

public enum ActionSheetColor {
	Blue("#3879f6"), Red("#FD4A2E"), Gray("#8e8e8e");

	private ActionSheetColor(String value) {
		this.value = value;
		
	}

	private String value;

	public String getColor() {
		return value;
	}
}
