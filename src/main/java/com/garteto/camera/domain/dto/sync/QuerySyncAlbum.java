/*
 * Album record with a status, a last update time and a nested photo list. Unlike the push record
 * it has setters as well as getters, so callers can fill it and read it back. The same type
 * appears in the sync_album lists of both the diverse sync request and its reply.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class QuerySyncAlbum {
    private String album_id;
    private String album_name;
    private int album_status;
    private long last_update_time;
    /**
     * The setter keeps the list object it is given, not a copy, so later changes to that list show
     * up here too.
     */
    private List<QuerySyncAlbum.SyncAlbumPhoto> sync_album_photo;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getAlbum_status() {
        return album_status;
    }

    public void setAlbum_status(int album_status) {
        this.album_status = album_status;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public List<QuerySyncAlbum.SyncAlbumPhoto> getSync_album_photo() {
        return sync_album_photo;
    }

    public void setSync_album_photo(List<QuerySyncAlbum.SyncAlbumPhoto> sync_album_photo) {
        this.sync_album_photo = sync_album_photo;
    }

    public static class SyncAlbumPhoto {
        private int file_status;
        private String photo_id;
        /**
         * Has a setter but no getter, unlike file_status and photo_id, so this value can be
         * written but not read back through the class's methods.
         */
        private long last_update_time;

        public int getFile_status() {
            return file_status;
        }

        public void setFile_status(int file_status) {
            this.file_status = file_status;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }
    }
}
