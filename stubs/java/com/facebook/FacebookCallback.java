/*
 * Stand-in for the Facebook SDK's FacebookCallback (not served): the app implements
 * onSuccess, onCancel and onError.
 */
package com.facebook;

public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
