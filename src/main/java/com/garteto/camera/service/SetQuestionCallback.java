package com.garteto.camera.service;

/**
 * Result of setting the safety questions; an error carries the server's message.
 */
public interface SetQuestionCallback {
    void onSuccess();

    void onError(String message);
}
