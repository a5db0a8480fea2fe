package com.garteto.camera.service;

/**
 * Result of an account call that returns no data.
 */
public interface BindCallback {
    void onSuccess();

    void onError(Throwable throwable);
}
