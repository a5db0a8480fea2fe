/*
 * Stand-in for LoginResult under this short name. Hands on to the LoginResult stand-in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class k extends LoginResult {
    protected k(AccessToken accessToken) {
        super(accessToken);
    }
}
