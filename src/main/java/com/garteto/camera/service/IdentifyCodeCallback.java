package com.garteto.camera.service;

/**
 * Result of asking for a verification code: the code the server issued.
 */
public interface IdentifyCodeCallback {
    void onSuccess(String identifyCode);

    void onError(Throwable throwable);
}
