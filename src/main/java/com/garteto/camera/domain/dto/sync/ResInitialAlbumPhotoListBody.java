/*
 * Holds a list of albums, each with an album id and a list of photos, and each photo with a photo
 * id and a creation time kept as text.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

public class ResInitialAlbumPhotoListBody {
    private List<ResInitialAlbumList> album_list;

    public List<ResInitialAlbumList> getAlbum_list() {
        return album_list;
    }

    public void setAlbum_list(List<ResInitialAlbumList> album_list) {
        this.album_list = album_list;
    }

    /**
     * This class is declared without static, so each instance belongs to an enclosing
     * ResInitialAlbumPhotoListBody, and code outside must create it through one, as outer.new
     * ResInitialAlbumList().
     */
    public class ResInitialAlbumList{
        private String album_id;
        private List<ResInitialPhotoList> photo_list;

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public List<ResInitialPhotoList> getPhoto_list() {
            return photo_list;
        }

        public void setPhoto_list(List<ResInitialPhotoList> photo_list) {
            this.photo_list = photo_list;
        }
    }

    public class ResInitialPhotoList{
        private String photo_id;
        /**
         * The creation time is held as a String, so no date parsing or checking happens here.
         */
        private String create_time;

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
