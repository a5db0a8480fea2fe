/*
 * Builds an album change: the album id, update time, sync token and a list of ModifyPhoto entries,
 * each a photo id with its own modify_tag.
 */
package com.garteto.camera.domain.dto.media;

import java.util.List;

/**
 * Body of {@link ReqModifyPhotoToAlbum}. Field names are the JSON keys.
 */
public class ReqModifyPhotoToAlbumBody {
    private String album_id;
    private long last_update_time;
    /**
     * A count set on its own; nothing here ties it to the size of photo_list, so the caller has to
     * keep the two in step.
     */
    private int photo_num;
    private String sync_token;
    private List<ModifyPhoto> photo_list;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setPhoto_num(int photo_num) {
        this.photo_num = photo_num;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    public void setPhoto_list(List<ModifyPhoto> photo_list) {
        this.photo_list = photo_list;
    }

    public static class ModifyPhoto {
        /**
         * Set per photo, and 0 if never set.
         */
        private int modify_tag;
        private String photo_id;

        public void setModify_tag(int modify_tag) {
            this.modify_tag = modify_tag;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }
}
