/*
 * Caches one row's title, invite icon and check box for AlbumAdapter's view recycling.
 */
package com.garteto.camera.camera;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
	TextView titleView;
	ImageView inviteView;
	CheckBox checkBox;
}
