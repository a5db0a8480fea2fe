/*
 * Caches a grid cell's child views for reuse; sourceType receives the item's pre-grouping index
 * when bound.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView thumbnailView;
    ImageView backupIcon;
    TextView durationView;
    View videoLayout;
    TextView creatorNameView;
    ImageView creatorIcon;
    int sourceType;
}
