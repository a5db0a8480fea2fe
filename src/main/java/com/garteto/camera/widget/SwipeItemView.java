/*
 * Stacks the menu view at the end edge under the content view and moves the content left by a
 * translationX equal to offset. onSwipe, fed the list's touch events, tracks a drag from the
 * offset held at ACTION_DOWN. setOffset keeps offset between 0 and the menu's width.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides left by a drag to show its menu view behind it; released past half the
 * menu's width it opens, else it closes.
 */
public class SwipeItemView extends FrameLayout {
	final View contentView;
	final SwipeMenuItemView menuView;
	private float downX;
	private int startOffset;
	private int offset;

	SwipeItemView(Context context, View contentView, SwipeMenuItemView menuView) {
		super(context);
		this.contentView = contentView;
		this.menuView = menuView;
		addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
		addView(contentView);
	}

	public boolean isOpen() {
		// The offset > 0 test keeps a menu of zero width, before layout, from counting as open.
		return offset > 0 && offset >= menuView.getWidth();
	}

	public void closeMenu() {
		setOffset(0);
	}

	private void setOffset(int value) {
		offset = Math.max(0, Math.min(value, menuView.getWidth()));
		contentView.setTranslationX(-offset);
	}

	public boolean onSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			startOffset = offset;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left raises the offset: starting from 0, a finger moving from x=300 to
			// x=240 sets 60, clamped to the menu width.
			setOffset(startOffset + (int) (downX - ev.getX()));
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// With a 200px menu, a release at offset 101 snaps open to 200, and one at 100 snaps
			// shut.
			setOffset(offset > menuView.getWidth() / 2 ? menuView.getWidth() : 0);
			break;
		}
		return true;
	}
}
