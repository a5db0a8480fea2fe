package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqRegisterUser}. Field names are the JSON keys.
 */
public class ReqRegisterUserBody {
    private String device_token;
    private String device_type;
    private String email;
    private String indentify_code;
    private String invite_code;
    private String password;
    private String serial_number;

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIndentify_code(String indentify_code) {
        this.indentify_code = indentify_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
