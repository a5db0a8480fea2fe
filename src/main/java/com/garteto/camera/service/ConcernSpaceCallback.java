package com.garteto.camera.service;

/**
 * Result of claiming storage space for following an account: the space added.
 */
public interface ConcernSpaceCallback {
    void onSuccess(Long space);

    void onError(Throwable throwable);
}
