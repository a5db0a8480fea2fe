/*
 * Plain data holder for a message album link request: album type and id, share_word text, an int
 * sms_sender code and a serial_number string.
 */
package com.garteto.camera.domain.dto.friend;

public class ReqGenMessageAlbumURLBody {
    /**
     * Unset int fields here, album_type and sms_sender, read as 0; unset Strings read as null.
     */
    private int album_type;
    private String album_id;
    private String share_word;

    public int getSms_sender() {
        return sms_sender;
    }

    public void setSms_sender(int sms_sender) {
        this.sms_sender = sms_sender;
    }

    private int sms_sender;

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    private String serial_number;

    public int getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(int album_type) {
        this.album_type = album_type;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getShare_word() {
        return share_word;
    }

    /**
     * Stores the text as given, with no length or null check.
     */
    public void setShare_word(String share_word) {
        this.share_word = share_word;
    }
}
