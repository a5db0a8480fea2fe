package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqLoginThirdPartyUser}. Field names are the JSON keys.
 */
public class ReqLoginThirdPartyUserBody {
    private String device_token;
    private String device_type;
    private String invite_code;
    private String oauth_email;
    private String oauth_platform;
    private String oauth_userid;
    private String oauth_username;

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setOauth_email(String oauth_email) {
        this.oauth_email = oauth_email;
    }

    public void setOauth_platform(String oauth_platform) {
        this.oauth_platform = oauth_platform;
    }

    public void setOauth_userid(String oauth_userid) {
        this.oauth_userid = oauth_userid;
    }

    public void setOauth_username(String oauth_username) {
        this.oauth_username = oauth_username;
    }
}
