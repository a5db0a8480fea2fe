package com.garteto.camera.util;

/**
 * The token a sign-in code is exchanged for: the access token and its type (e.g. "Bearer"), sent
 * together in the Authorization header of the profile request.
 */
public class TokenInfo {
    public String accessToken;
    public String tokenType;
}
