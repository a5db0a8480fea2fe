package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqLogoutUser}. Field names are the JSON keys.
 */
public class ReqLogoutUserBody {
    private String refresh_token;

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
