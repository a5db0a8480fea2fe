package com.garteto.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

/**
 * What an empty gallery shows: a hint, and a line down to the bar below whose bottom margin
 * follows that bar. Layout type 0 hints to take photos, type 1 to add photos to the album.
 */
public class GalleryEmptyView extends FrameLayout {
	private final TextView hint;
	private final View line;

	public GalleryEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setText(R.string.player_gallery_empty_take_photos);
		addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		line = new View(context);
		line.setBackgroundColor(0xff9e9e9e);
		addView(line, new LayoutParams(2, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
	}

	public void setLayoutType(int type) {
		hint.setText(type == 1 ? R.string.player_gallery_empty_add_photos : R.string.player_gallery_empty_take_photos);
	}

	public void setLineBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) line.getLayoutParams();
		lp.bottomMargin = margin;
		line.setLayoutParams(lp);
	}
}
