/*
 * Stand-in for FacebookCallback under this short name: the app implements a(result), a()
 * (cancelled) and a(o error). Hands on to the FacebookCallback stand-in.
 */
package com.facebook;

public interface m<R> extends FacebookCallback<R> {
    void a(R result);

    void a();

    void a(o error);

    @Override
    default void a(FacebookException error) {
        a(error instanceof o ? (o) error : new o(error));
    }
}
