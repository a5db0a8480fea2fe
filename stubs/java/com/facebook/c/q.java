/*
 * Stand-in for LoginResult under this short name (the result every stand-in sign-in hands
 * back, so that callbacks of LoginResult, k and q all take it). Hands on to the LoginResult
 * stand-in.
 */
package com.facebook.c;

import com.facebook.AccessToken;

public class q extends com.facebook.login.k {
    public q(AccessToken accessToken) {
        super(accessToken);
    }
}
