/*
 * Mutable holder for a device token and a refresh token; each getter and setter reads or replaces
 * one string with no checks, so null and empty values pass through unchanged.
 */
package com.garteto.camera.domain.dto.user;

public class ReqRefreshTokenBody {
    private String device_token;
    private String refresh_token;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
