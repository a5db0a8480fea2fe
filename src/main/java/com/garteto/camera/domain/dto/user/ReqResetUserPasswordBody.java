/*
 * Mutable holder for the four strings a password reset carries: email, serial number, new password
 * and indentify code. Setters store whatever they receive, including null or empty strings, with
 * no validation.
 */
package com.garteto.camera.domain.dto.user;

public class ReqResetUserPasswordBody {
    private String email;
    private String serial_number;
    private String new_password;
    private String indentify_code;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getIndentify_code() {
        return indentify_code;
    }

    public void setIndentify_code(String indentify_code) {
        this.indentify_code = indentify_code;
    }
}
