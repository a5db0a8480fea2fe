/*
 * Caches a member cell's avatar, delete icon and name views for reuse.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
    ImageView headImage;
    ImageView deleteIcon;
    TextView username;
}
