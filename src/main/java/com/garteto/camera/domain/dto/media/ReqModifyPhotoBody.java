/*
 * Plain holder for the values of one photo edit, with a getter and a setter for each field.
 */
package com.garteto.camera.domain.dto.media;

/**
 * No field has an initialiser, so a new body starts with null strings and zero numbers. A Gson
 * parse keeps those defaults for any keys the JSON leaves out.
 */
public class ReqModifyPhotoBody {

    /**
     * 照片id
     */
    private String photo_id;

    /**
     * 修改的照片描述
     */
    private String photo_desc;

    /**
     * 最近一次更新时间
     */
    private long last_update_time;

    /**
     * 同步token
     */
    private String sync_token;

    /**
     * 是否最喜爱
     */
    private int is_favourite;

    /**
     * 删除字段，既改确删除
     */
    private int delete_status;

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_desc() {
        return photo_desc;
    }

    public void setPhoto_desc(String photo_desc) {
        this.photo_desc = photo_desc;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    /**
     * The time is held as a long, whereas ReqUploadMedia passes its last update time as a string.
     */
    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getSync_token() {
        return sync_token;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    /**
     * The flag is a plain int, stored exactly as given with no range check.
     */
    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(int delete_status) {
        this.delete_status = delete_status;
    }

}
