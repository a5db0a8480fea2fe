/*
 * Views of one TogetherAdapter row, kept as the row's tag so recycled rows skip findViewById.
 */
package com.garteto.camera.component.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteto.camera.widget.BadgeView;

class TogetherItemHolder {
    RelativeLayout memberImages;
    TextView title;
    TextView count;
    TextView memberCount;
    BadgeView badge;
}
