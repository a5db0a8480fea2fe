package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqQuestionAnswer}. Field names are the JSON keys.
 */
public class ReqQuestionAnswerBody {
    private String serial_number;

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
