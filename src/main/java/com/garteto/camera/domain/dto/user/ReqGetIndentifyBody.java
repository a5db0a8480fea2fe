package com.garteto.camera.domain.dto.user;

/**
 * Field names are the JSON keys.
 */
public class ReqGetIndentifyBody {
    private String email;
    private String exist_oper;
    private String serial_number;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExist_oper(String exist_oper) {
        this.exist_oper = exist_oper;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
