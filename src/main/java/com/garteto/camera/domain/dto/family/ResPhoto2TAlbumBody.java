/*
 * Holds a reply that lists photos, each a TAlbumPhoto.
 */
package com.garteto.camera.domain.dto.family;

import java.util.List;

/**
 * Body of {@link ResPhoto2TAlbum}. Field names are the JSON keys.
 */
public class ResPhoto2TAlbumBody {
    private List<ResPhoto2TAlbumBody.TAlbumPhoto> photo_list;

    public List<ResPhoto2TAlbumBody.TAlbumPhoto> getPhoto_list() {
        return photo_list;
    }

    /**
     * Has the same two fields as ResCopyFamilyPhotoBody.NewPhoto but is a separate type, so
     * neither can stand in for the other.
     */
    public static class TAlbumPhoto {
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
