/*
 * Stand-in for the Facebook SDK's AccessToken (not served): the current token of the local
 * sign-in. getCurrentAccessToken()/a(), b() the token, i() the user id, d() the permissions.
 */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static a_2 current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    protected AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static AccessToken a() {
        return getCurrentAccessToken();
    }

    static synchronized void setCurrent(a_2 token) {
        current = token;
    }

    static synchronized a_2 current() {
        return current;
    }

    public String b() {
        return token;
    }

    public String i() {
        return userId;
    }

    public Set<String> d() {
        return permissions;
    }
}
