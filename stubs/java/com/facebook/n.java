/*
 * Stand-in for FacebookCallback under this short name: the app implements a(result), a()
 * (cancelled) and a(p error). Hands on to the FacebookCallback stand-in.
 */
package com.facebook;

public interface n<R> extends FacebookCallback<R> {
    void a(R result);

    void a();

    void a(p error);

    @Override
    default void a(FacebookException error) {
        a(error instanceof p ? (p) error : new p(error));
    }
}
