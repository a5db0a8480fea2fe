/*
 * Holds one queued action sheet row: its text, its optional color, its click listener and the
 * sheet that queued it.
 */
package com.garteto.camera.component;

public class ActionSheetItem {
	String text;
	ActionSheetColor color;
	OnActionSheetItemClickListener listener;
	final ActionSheet sheet;

	public ActionSheetItem(ActionSheet sheet,String text, ActionSheetColor color,
			OnActionSheetItemClickListener listener) {
		this.sheet = sheet;
		this.text = text;
		this.color = color;
		this.listener = listener;
	}
}
