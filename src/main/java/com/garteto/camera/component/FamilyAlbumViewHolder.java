/*
 * Caches the four child views of one family album row so they are looked up once.
 */
package com.garteto.camera.component;

import android.widget.ImageView;
import android.widget.TextView;

class FamilyAlbumViewHolder {
	public TextView title;
	public TextView memberCount;
	public TextView photoCount;
	public ImageView thumbnail;
}
