/*
 * Caches one date-grid cell's child views so TogetherDateAdapter.getView looks them up once per
 * inflated view.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DatePhotoHolder {
    ImageView thumbnail;
    ImageView checkbox;
    ImageView backuped;
    RelativeLayout videoLayout;
    TextView duration;
}
