package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ReqQueryOperFAlbum}. Field names are the JSON keys.
 */
public class ReqQueryOperFAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
