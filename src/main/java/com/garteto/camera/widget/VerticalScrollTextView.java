/*
 * Sets the new text at once and animates the view up into place over 300 ms.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** A text view whose new text scrolls in from below. */
public class VerticalScrollTextView extends TextView {
	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimationText(String text) {
		setText(text);
		// The view starts one full view height below and slides to zero; before layout getHeight
		// is 0, so nothing moves.
		TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
		in.setDuration(300);
		startAnimation(in);
	}
}
