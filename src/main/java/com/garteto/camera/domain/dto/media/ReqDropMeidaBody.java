/*
 * Payload for the drop request: a count, a sync token and photo entries that each pair an id with
 * a drop time.
 */
package com.garteto.camera.domain.dto.media;

import java.util.ArrayList;
import java.util.List;

public class ReqDropMeidaBody {

    private int photo_num = 0;
    private String sync_token = "";
    /**
     * Initialised fields give a new body 0, an empty token and an empty list instead of nulls.
     */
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

    public List<DropPhoto> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<DropPhoto> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * DropPhoto is an inner class, not a static one, so code outside needs an existing body to
     * create one, written as body.new DropPhoto().
     */
    public class DropPhoto {
        private String photo_id;
        private long drop_time;

        public DropPhoto() {
            this.photo_id = "";
            this.drop_time = 0;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public long getDrop_time() {
            return drop_time;
        }

        public void setDrop_time(long drop_time) {
            this.drop_time = drop_time;
        }

    }

}
