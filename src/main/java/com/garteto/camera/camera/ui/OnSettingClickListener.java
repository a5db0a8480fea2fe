package com.garteto.camera.camera.ui;

import android.view.View;

import com.garteto.camera.camera.filter.Label;

/**
 * Told which row of a CameraPopupMenu was clicked.
 */
public interface OnSettingClickListener {
	public void onSettingClick(Label item, int position, View view);
}
