/*
 * Caches the name, avatar and button views of one contact row for reuse.
 */
package com.garteto.camera.component.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactHolder {
    TextView nameView;
    ImageView avatarView;
    Button actionButton;
}
