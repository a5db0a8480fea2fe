/*
 * Receives ChatAdapter taps on a row's body or avatar, with the row position.
 */
package com.garteto.camera.component.adapter;

public interface ChatItemListener {
    public void onMessageClick(int position);
    public void onAvatarClick(int position);
}
