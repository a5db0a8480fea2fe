/*
 * Plain data holder for a message photo link request: a FileItem list, share_word text, a
 * serial_number and an int sms_sender code.
 */
package com.garteto.camera.domain.dto.friend;

import com.garteto.camera.domain.FileItem;

import java.util.List;

public class ReqGenMessagePhotoURLBody {
    private String serial_number;
    private List<FileItem> photo_list;
    private String share_word;

    public int getSms_sender() {
        return sms_sender;
    }

    public void setSms_sender(int sms_sender) {
        this.sms_sender = sms_sender;
    }

    /**
     * Stays 0 when unset or absent from parsed JSON.
     */
    private int sms_sender;

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public List<FileItem> getPhoto_list() {
        return photo_list;
    }

    /**
     * Keeps the caller's list reference, so edits to that list after this call still reach the
     * body.
     */
    public void setPhoto_list(List<FileItem> photo_list) {
        this.photo_list = photo_list;
    }


    public String getShare_word() {
        return share_word;
    }

    public void setShare_word(String share_word) {
        this.share_word = share_word;
    }
}
