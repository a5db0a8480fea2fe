package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ResRefreshToken}. Field names are the JSON keys.
 */
public class ResRefreshTokenBody {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
