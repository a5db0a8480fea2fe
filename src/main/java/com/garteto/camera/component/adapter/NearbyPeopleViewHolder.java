/*
 * Caches one nearby-person row's views so that recycled rows skip findViewById lookups.
 */
package com.garteto.camera.component.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class NearbyPeopleViewHolder {

    ImageView headPhoto;
    TextView title;
    TextView askInfo;
    Button acceptButton;
    Button inviteButton;
    TextView status;

}
