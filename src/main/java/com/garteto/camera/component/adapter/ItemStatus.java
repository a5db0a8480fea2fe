/*
 * Carries a task row's status text, display state code and text color.
 */
package com.garteto.camera.component.adapter;

final class ItemStatus {
	String text;
	int type;
	int color;
}
