/*
 * Stand-in for LoginManager under this short name: n.a() the instance, a(manager, callback),
 * b(activity, permissions). Hands on to the LoginManager stand-in.
 */
package com.facebook.c;

import com.facebook.login.LoginManager;

public class n extends LoginManager {
    private static n instance;

    public static synchronized n a() {
        if (instance == null) {
            instance = new n();
        }
        return instance;
    }
}
