/*
 * Groups the title, counts, badge, cover and indicator views of one album entry as package-visible
 * fields.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.camera.widget.BadgeView;

class AlbumViewHolder {
    TextView title;
    TextView count;
    TextView memberCount;
    BadgeView badge;
    ImageView cover;
    View selectedIcon;
    View arrowRight;
}
