package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqLoginUser}. Field names are the JSON keys.
 */
public class ReqLoginUserBody {
    private String device_token;
    private String device_type;
    private String password;
    private String username;

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
