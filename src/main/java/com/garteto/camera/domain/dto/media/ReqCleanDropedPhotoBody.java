/*
 * Payload for the clear request: a count, a sync token and a list of photo ids, each wrapped in a
 * static DropPhoto.
 */
package com.garteto.camera.domain.dto.media;

import java.util.ArrayList;
import java.util.List;

public class ReqCleanDropedPhotoBody {

    /**
     * Defaults of 0, an empty string and an empty list keep a newly built body free of nulls until
     * setters replace them.
     */
    private int photo_num = 0;
    private String sync_token = "";
    private List<DropPhoto> photo_list = new ArrayList<>();

    public int getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(int photo_num) {
        this.photo_num = photo_num;
    }

    public String getSync_token() {
        return sync_token;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    public List<ReqCleanDropedPhotoBody.DropPhoto> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<ReqCleanDropedPhotoBody.DropPhoto> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * Static nested, so one can be created without a body instance.
     */
    public static class DropPhoto {

        private String photo_id = "";

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

    }

}
