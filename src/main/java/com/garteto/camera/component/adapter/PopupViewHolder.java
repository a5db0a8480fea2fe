/*
 * Cached icon and text views of one popup row, kept in the row's tag.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PopupViewHolder {
    ImageView icon;
    TextView text;
}
