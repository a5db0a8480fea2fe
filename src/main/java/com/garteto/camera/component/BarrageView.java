/*
 * A horizontal row is built in code from four children: a square avatar, a fixed praise icon,
 * comment text of up to two lines and grey time text. The caller loads the avatar through
 * getHeadIcon, fills in the text, and picks praise or comment by toggling the visibility of those
 * two views.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteto.camera.util.DisplayUtil;
import com.telroto.cloudcamera.china.R;

/**
 * One floating message over a friend album photo: the sender's avatar, then a praise mark or the
 * comment's text, then the time.
 */
public class BarrageView extends LinearLayout {

	private final ImageView headIcon;
	private final ImageView praiseView;
	private final TextView contentView;
	private final TextView timeView;

	public BarrageView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Black at half alpha, so the photo stays visible behind the message.
		setBackgroundColor(0x80000000);
		// One 30dp size in pixels, shared by the avatar and praise icon so both stay square and
		// the same size.
		int icon = DisplayUtil.dpToPx(30);
		headIcon = new ImageView(context);
		headIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(headIcon, new LayoutParams(icon, icon));
		praiseView = new ImageView(context);
		praiseView.setImageResource(R.drawable.social_photopage_good_already);
		addView(praiseView, new LayoutParams(icon, icon));
		contentView = new TextView(context);
		contentView.setTextColor(Color.WHITE);
		contentView.setMaxLines(2);
		addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		timeView = new TextView(context);
		timeView.setTextColor(Color.LTGRAY);
		timeView.setPadding(DisplayUtil.dpToPx(6), 0, 0, 0);
		addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public ImageView getHeadIcon() {
		return headIcon;
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE; GONE removes the icon
	 * from the row's layout.
	 */
	public void setPraiseState(int visibility) {
		praiseView.setVisibility(visibility);
	}

	public void setContentState(int visibility) {
		contentView.setVisibility(visibility);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setTime(String time) {
		timeView.setText(time);
	}
}
