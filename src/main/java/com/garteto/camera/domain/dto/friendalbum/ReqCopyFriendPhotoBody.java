/*
 * Holds the body fields of the copy-photo request: an int deal_type, a destination album id and a
 * list of Photo entries, each carrying one photo_id.
 */
package com.garteto.camera.domain.dto.friendalbum;

import java.util.List;

public class ReqCopyFriendPhotoBody {
     /**
      * Stays 0 unless setDeal_type is called, since Java zero-initialises int fields.
      */
     private int deal_type;
     private String dest_album_id;
     /**
      * Null until setPhotos runs. The setter stores the caller's list by reference, so later
      * changes to that list show up here.
      */
     private List<Photo> photos;

    public int getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public String getDest_album_id() {
        return dest_album_id;
    }

    public void setDest_album_id(String dest_album_id) {
        this.dest_album_id = dest_album_id;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * Static, so entries can be built without a body instance; ReqCopyFriendPhoto.setPhotos takes
     * a list of them.
     */
    public static class  Photo {
          private String photo_id;

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }
}
