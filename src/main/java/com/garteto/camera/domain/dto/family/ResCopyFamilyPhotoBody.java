/*
 * Holds a copy reply: a list of NewPhoto pairs and the used storage as a String.
 */
package com.garteto.camera.domain.dto.family;

import java.util.List;

/**
 * Body of {@link ResCopyFamilyPhoto}. Field names are the JSON keys.
 */
public class ResCopyFamilyPhotoBody {
    private List<ResCopyFamilyPhotoBody.NewPhoto> new_photos;
    private String used_storage;

    public List<ResCopyFamilyPhotoBody.NewPhoto> getNew_photos() {
        return new_photos;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    /**
     * Each entry pairs a photo_id with a new_photo_id, so a caller can map one to the other.
     */
    public static class NewPhoto {
        private String new_photo_id;
        private String photo_id;

        public String getNew_photo_id() {
            return new_photo_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }
    }
}
