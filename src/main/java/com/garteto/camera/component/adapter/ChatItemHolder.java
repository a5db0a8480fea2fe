/*
 * Groups the views of one chat row for ChatAdapter.getView, which makes a new holder on each call;
 * owner records the adapter that created it.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.camera.widget.CircleImageView;

class ChatItemHolder {
final ChatAdapter owner;
    CircleImageView avatar;
    TextView timeView;
    View progressBar;
    View contentView;
    TextView textView;
    ImageView imageView;

    
    ChatItemHolder(ChatAdapter owner) {
        this.owner = owner;
    }
}
