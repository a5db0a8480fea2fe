/*
 * Caches one album row's views; the portrait container's child ImageViews are the member slots.
 */
package com.garteto.camera.component.adapter;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NearbyTogetherViewHolder {

    RelativeLayout memberImages;
    TextView title;
    TextView askInfo;
    Button acceptButton;
    Button askJoinButton;
    TextView status;

}
