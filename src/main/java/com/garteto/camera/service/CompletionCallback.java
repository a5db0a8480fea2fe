/*
 * Lets a caller learn that an operation completed, or the Throwable it failed with.
 */
package com.garteto.camera.service;

public interface CompletionCallback {
    void onSuccess();

    void onError(Throwable throwable);
}
