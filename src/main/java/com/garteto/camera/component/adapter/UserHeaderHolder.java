/*
 * Holds an owner header's child views, kept as the header view's tag.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class UserHeaderHolder {
    ImageView headImage;
    TextView userName;
    TextView count;
    ImageView expand;
}
