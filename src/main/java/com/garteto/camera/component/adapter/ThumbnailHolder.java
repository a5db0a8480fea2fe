/*
 * Views of one HeaderAdapter grid cell, kept as the cell's tag for reuse.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ThumbnailHolder {
	ImageView thumbnail;
	ImageView checkbox;
	ImageView backupedIcon;
	TextView durationView;
}
