/*
 * Caches a join-request cell's avatar, texts, join button and joined label for reuse.
 */
package com.garteto.camera.component.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    ImageView headImage;
    TextView title;
    TextView content;
    Button joinButton;
    TextView joinedLabel;
}
