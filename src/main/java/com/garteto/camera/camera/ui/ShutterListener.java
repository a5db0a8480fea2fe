package com.garteto.camera.camera.ui;

/**
 * What the shutter button tells the camera mode: a click, and a half press held or let go.
 */
public interface ShutterListener {

    void onShutterClick();

    void onShutterPressed(boolean pressed);
}
