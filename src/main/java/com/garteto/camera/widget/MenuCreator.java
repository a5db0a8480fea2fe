package com.garteto.camera.widget;

/** Fills the swipe menu of a SwipeMenuListView row. */
public interface MenuCreator {
	void create(SwipeMenu menu);
}
