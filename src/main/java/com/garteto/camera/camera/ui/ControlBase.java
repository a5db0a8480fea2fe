package com.garteto.camera.camera.ui;

/**
 * Common base for control interfaces such as VideoControls.
 */
public interface ControlBase {

    void reset();

    void setEnabled(boolean enabled);
}
