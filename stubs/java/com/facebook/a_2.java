/*
 * Stand-in for AccessToken under this short name: a_2.a() the current token, d() its
 * permissions. Hands on to the AccessToken stand-in.
 */
package com.facebook;

import java.util.Set;

public class a_2 extends AccessToken {
    a_2(String token, String userId, Set<String> permissions) {
        super(token, userId, permissions);
    }

    public static a_2 a() {
        return current();
    }
}
