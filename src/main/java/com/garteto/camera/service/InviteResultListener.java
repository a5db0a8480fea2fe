package com.garteto.camera.service;

/**
 * Hears how a request of the user service about invitations (the forced guide's step) ended.
 */
public interface InviteResultListener {

    void onSuccess(String result);

    void onFailure(Throwable error);
}
