package com.garteto.camera.widget;

/** Where a SyncScrollFrameLayout's header is: its translationY. */
class ScrollPosition {
	int top;
}
