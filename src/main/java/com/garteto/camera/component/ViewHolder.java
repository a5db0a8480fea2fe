/*
 * Holds the check box, texts, icon and root view of one list row.
 */
package com.garteto.camera.component;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	CheckBox checkBox;
	TextView title;
	TextView subtitle;
	ImageView icon;
	View itemView;

	ViewHolder() {
		super();
	}
}
