package com.garteto.camera.service;

/**
 * @param <T> result type
 */
public interface StorageResultCallback<T> {

    /**
     * On success.
     */
    void onSuccess(T result);

    /**
     * Error and cancel also receive a T, not an exception.
     */
    void onError(T result);

    void onCancel(T result);

}
