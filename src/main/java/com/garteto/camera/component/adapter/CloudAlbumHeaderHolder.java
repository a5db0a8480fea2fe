/*
 * View lookups cached on a header cell's tag by CloudAlbumGridAdapter.getHeaderView.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CloudAlbumHeaderHolder {
	TextView headerText;
	ImageView headerCheckbox;
    TextView locationText;
}
