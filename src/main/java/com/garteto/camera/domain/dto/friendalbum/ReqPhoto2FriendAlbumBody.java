/*
 * Holds album_id, modify_tag and a list of TPhoto entries, each carrying one photo_id. Every field
 * is null until its setter runs.
 */
package com.garteto.camera.domain.dto.friendalbum;

import java.util.List;

public class ReqPhoto2FriendAlbumBody {
         private String album_id;
         private  String modify_tag;
         /**
          * Stored by reference from setPhotos, so a list the caller keeps editing stays shared
          * with this body.
          */
         private List<TPhoto> photos;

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

    public List<TPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TPhoto> photos) {
        this.photos = photos;
    }

    /**
     * Same shape as ReqCopyFriendPhotoBody.Photo, a single photo_id, but a distinct type. A list
     * of one cannot be passed where the other is expected.
     */
    public static class TPhoto {
           private String photo_id;

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }

}
