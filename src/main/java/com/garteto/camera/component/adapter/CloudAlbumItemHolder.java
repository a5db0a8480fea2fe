/*
 * View lookups and the items index cached on a grid cell's tag, which getPositionOf reads back.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CloudAlbumItemHolder {
	ImageView thumbnail;
	ImageView checkbox;
	ImageView backupedIcon;
	TextView durationText;
	View videoLayout;
	int position;
}
