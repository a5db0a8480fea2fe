/*
 * Carries the name, description and update time for a new family album; it has setters only, no
 * getters.
 */
package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ReqCreateFamilyAlbum}. Field names are the JSON keys.
 */
public class ReqCreateFamilyAlbumBody {
    private String album_desc;
    private String album_name;
    private long last_update_time;

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    /**
     * A long that stays 0 unless this setter is called.
     */
    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }
}
