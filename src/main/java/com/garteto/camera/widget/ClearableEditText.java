/*
 * Keeps the right-hand drawable in clearIcon so setClearIconVisible can remove and restore it.
 * onTouchEvent treats a finger lifted over the drawn icon as a request to empty the field.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Text field whose right-hand drawable (the clear icon, from the layout), when shown, clears the
 * text on a tap.
 */
public class ClearableEditText extends EditText {
	private Drawable clearIcon;

	public ClearableEditText(Context context) {
		super(context);
		clearIcon = getCompoundDrawables()[2];
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right-hand drawable, already set from the layout attributes read in
		// super.
		clearIcon = getCompoundDrawables()[2];
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reading the current drawable, not clearIcon, makes a hidden icon give null, so the tap
		// falls through to normal editing.
		Drawable clear = getCompoundDrawables()[2];
		if (clear != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
