package com.garteto.camera.service;

/**
 * Result of checking whether a phone number or e-mail address is registered.
 */
public interface RegisteredCheckCallback {
    void onSuccess(boolean registered);

    void onError(Throwable throwable);
}
