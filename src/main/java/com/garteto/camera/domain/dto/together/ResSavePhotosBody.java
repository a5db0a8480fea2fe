package com.garteto.camera.domain.dto.together;

import java.util.List;

/**
 * Body of {@link ResSavePhotos}. Field names are the JSON keys.
 */
public class ResSavePhotosBody {
    private List<ResSavePhotosBody.NewPhoto> new_photos;

    public List<ResSavePhotosBody.NewPhoto> getNew_photos() {
        return new_photos;
    }

    public static class NewPhoto {
        private String new_photo_id;

        public String getNew_photo_id() {
            return new_photo_id;
        }
    }
}
