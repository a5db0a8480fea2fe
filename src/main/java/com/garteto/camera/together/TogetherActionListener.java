package com.garteto.camera.together;

/**
 * How the photo pickers tell the screen adding photos to a together album how it went: onRefresh
 * when the photos were added, onDismiss when adding failed.
 */
public interface TogetherActionListener {
    void onRefresh();

    void onDismiss();
}
