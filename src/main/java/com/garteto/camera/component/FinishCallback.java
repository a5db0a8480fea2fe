package com.garteto.camera.component;

/**
 * Told when a message dialog of the shared-album screens closes.
 */
public interface FinishCallback {
    void onClose();
}
