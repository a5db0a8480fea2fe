package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqCheckRegistPhoneAndMail}. Field names are the JSON keys.
 */
public class ReqCheckRegistPhoneAndMailBody {
    private String email;
    private String serial_number;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
