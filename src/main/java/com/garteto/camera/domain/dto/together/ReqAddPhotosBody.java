/*
 * Body of the add-photos request: the target album id, a modify tag kept as text, and a list of
 * PhotoId objects that each wrap one photo_id.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

public class ReqAddPhotosBody {

    private String album_id;
    private String modify_tag;
    private List<PhotoId> photos;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getModify_tag() {
        return modify_tag;
    }

    public void setModify_tag(String modify_tag) {
        this.modify_tag = modify_tag;
    }

    public List<PhotoId> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoId> photos) {
        this.photos = photos;
    }

    /**
     * This class is static nested, so ReqAddPhotos can create instances without an enclosing body;
     * its field has package access, so code in this package can reach it without the accessors.
     */
    public static class PhotoId {
        String photo_id;

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }

}
