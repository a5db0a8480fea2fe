package com.garteto.camera.service;

/**
 * A service result handed back as a T; a failure may also hand back data, or null.
 */
public interface ServiceCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);
}
