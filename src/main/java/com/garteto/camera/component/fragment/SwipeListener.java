/*
 * Receives swipe start and end events from the message list and does nothing with either of them.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.widget.OnSwipeListener;

class SwipeListener implements OnSwipeListener {

	final MessageListFragment	fragment;

	SwipeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSwipeStart(int position) {}

	@Override
	public void onSwipeEnd(int position) {}

}
