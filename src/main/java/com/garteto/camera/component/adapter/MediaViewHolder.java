/*
 * Caches the child views of one grid cell, found once when the cell is inflated, with the adapter
 * that created it.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MediaViewHolder {
    ImageView thumbnail;
    ImageView checkbox;
    TextView duration;
    View videoLayout;
    ImageView backedUp;
    final MediaGridAdapter adapter;

    MediaViewHolder(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }
}
