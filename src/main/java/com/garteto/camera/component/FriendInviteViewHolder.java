/*
 * Holds the row views that FriendInviteAdapter finds once and reuses for recycled rows.
 */
package com.garteto.camera.component;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FriendInviteViewHolder {

	TextView nameView;

	ImageView headView;

	CheckBox checkBox;

}
