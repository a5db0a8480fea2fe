package com.garteto.camera.widget;

/** Told of a tap on a swipe menu item; true keeps the menu open. */
public interface MenuItemClickListener {
	boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
