package com.garteto.camera.service;

/**
 * Hears how a contact or invitation request of the friend service ended: onResult with what it
 * brought, onError when it failed (the value then is what there was, maybe null).
 */
public interface FriendChangeListener<T> {

    void onResult(T result);

    void onError(T result);
}
