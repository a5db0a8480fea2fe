package com.garteto.camera.lru;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A thumbnail view that lets go of its bitmap when it leaves the window, so the cache may reuse it. */
public class RecyclingImageView extends ImageView {
	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
