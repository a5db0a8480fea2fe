/*
 * Groups two text views and two image views of one list row.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageItemHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    ImageView thumbnailView;
}
