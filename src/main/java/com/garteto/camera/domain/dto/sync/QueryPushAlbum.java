/*
 * Read-only album record with status, type, timestamps and a nested list of photo ids; every field
 * has a getter and none has a setter.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class QueryPushAlbum {
    private String album_id;
    private String album_name;
    private int album_status;
    private int album_type;
    private String create_time;
    /**
     * A long, so it reads 0 when the value is absent.
     */
    private long last_update_time;
    /**
     * Each entry holds only a photo id; the list stays null when never assigned.
     */
    private List<QueryPushAlbum.PushAlbumPhoto> sync_album_photo;

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public int getAlbum_status() {
        return album_status;
    }

    public int getAlbum_type() {
        return album_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public List<QueryPushAlbum.PushAlbumPhoto> getSync_album_photo() {
        return sync_album_photo;
    }

    public static class PushAlbumPhoto {
        private String photo_id;

        public String getPhoto_id() {
            return photo_id;
        }
    }
}
