/*
 * Builds one favourite request for many photos: a single is_favourite flag and one update time
 * apply to the whole photo_list.
 */
package com.garteto.camera.domain.dto.media;

import java.util.List;

/**
 * Body of {@link ReqFavorStackOfPhoto}. Field names are the JSON keys.
 */
public class ReqFavorStackOfPhotoBody {
    private int is_favourite;
    private long last_update_time;
    private List<Photo> photo_list;

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setPhoto_list(List<Photo> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * Wraps an id so that each list element goes out as an object keyed photo_id.
     */
    public static class Photo {
        private String photo_id;

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }
}
