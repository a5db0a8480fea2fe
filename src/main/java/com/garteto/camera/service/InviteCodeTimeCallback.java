package com.garteto.camera.service;

/**
 * Result of asking how many times an invite code was used.
 */
public interface InviteCodeTimeCallback {
    void onSuccess(int inviteCount);

    void onError(Throwable throwable);
}
