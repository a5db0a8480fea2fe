package com.garteto.camera.service;

/**
 * Told once the current user has been cleared.
 */
public interface ClearUserCallback {
    void onSuccess();
}
