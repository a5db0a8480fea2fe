package com.garteto.camera.widget;

/** Told which tab of a SliderTabs row was tapped. */
public interface SliderTabListener {
	void onTabClick(int index);
}
