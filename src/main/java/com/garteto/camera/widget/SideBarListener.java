package com.garteto.camera.widget;

/**
 * Hears the letter touched on a SideBar.
 */
public interface SideBarListener extends SideBar.OnTouchingLetterChangedListener {
}
