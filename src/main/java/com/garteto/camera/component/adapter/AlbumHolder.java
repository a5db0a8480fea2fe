/*
 * Package-private fields with no behaviour that group the views of one album cell, so code filling
 * the cell can reach each view directly.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.camera.widget.BadgeView;

final class AlbumHolder {
    ImageView image;
    TextView titleView;
    TextView countView;
    TextView memberCountView;
    BadgeView badge;
    View container;
    ImageView checkbox;
    ImageView backupedIcon;
    ImageView durationView;
}
