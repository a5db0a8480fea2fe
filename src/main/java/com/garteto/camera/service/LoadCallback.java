package com.garteto.camera.service;

/**
 * Result of a session call such as refreshing the tokens.
 */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable throwable);
}
