package com.garteto.camera.component.adapter;

import android.widget.TextView;

/**
 * Taps on a friend album photo's praise, comment, comment count and creator in the album grid.
 */
public interface OnMediaActionListener {

    void onPraiseClick(int position, TextView praiseView);

    void onCommentClick(int position);

    void onCommentCountClick(int position);

    void onCreatorClick(int position);
}
