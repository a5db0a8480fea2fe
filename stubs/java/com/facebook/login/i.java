/*
 * Stand-in for LoginManager under this short name: i.a() the instance, a(manager, callback),
 * b(activity, permissions). Hands on to the LoginManager stand-in.
 */
package com.facebook.login;

public class i extends LoginManager {
    private static i instance;

    public static synchronized i a() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }
}
