/*
 * Caches a header row's title, checkbox, location and count views for recycling.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HeaderViewHolder{
    TextView titleView;
    ImageView checkboxView;
    TextView locationView;
    TextView countView;
}
