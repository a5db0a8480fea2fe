package com.garteto.camera.together;

/**
 * What a row of the nearby-albums list reports to its screen: ask to join the album at a
 * position, accept the invitation at a position, and an ask that has been accepted.
 */
public interface TogetherEventListener {
    void onItemSelected(int position);

    void onItemRemoved(int position);

    void onCancel();
}
