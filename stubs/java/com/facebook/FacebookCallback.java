/*
 * Stand-in for the Facebook SDK's FacebookCallback (not served). The app implements it either
 * with onSuccess/onCancel/onError or with the short names a(result)/a()/a(error); each set
 * hands on to the other, so an implementation overrides one of them.
 */
package com.facebook;

public interface FacebookCallback<R> {
    default void onSuccess(R result) {
        a(result);
    }

    default void onCancel() {
        a();
    }

    default void onError(FacebookException error) {
        a(error);
    }

    default void a(R result) {
        onSuccess(result);
    }

    default void a() {
        onCancel();
    }

    default void a(FacebookException error) {
        onError(error);
    }
}
