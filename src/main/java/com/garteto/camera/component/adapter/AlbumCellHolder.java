/*
 * Holds one grid cell's child views and its item position, kept as the cell's view tag.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AlbumCellHolder {
	int position;
	ImageView thumbnail;
	ImageView checkbox;
	ImageView backedUp;
	TextView duration;
	View videoLayout;
}
