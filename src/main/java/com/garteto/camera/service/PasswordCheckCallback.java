package com.garteto.camera.service;

/**
 * Result of checking a password or safety answers: the count the server returns.
 */
public interface PasswordCheckCallback {
    void onSuccess(int count);

    void onError(Throwable throwable);
}
