/*
 * Delivers a T on success, and also on failure (with the Throwable) and on partial results.
 */
package com.garteto.camera.service;

public interface ResultCallback<T> {
    void onResult(T data);

    void onFailure(T data, Throwable throwable);

    void onPartial(T data);
}
