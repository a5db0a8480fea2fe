package com.garteto.camera.domain.dto.media;

import java.util.List;

/**
 * Body of {@link ReqQueryPhotoDetailInfo}. Field names are the JSON keys.
 */
public class ReqQueryPhotoDetailInfoBody {
    private List<Photo> photo_list;

    public void setPhoto_list(List<Photo> photo_list) {
        this.photo_list = photo_list;
    }

    public static class Photo {
        private String photo_id;

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }
}
