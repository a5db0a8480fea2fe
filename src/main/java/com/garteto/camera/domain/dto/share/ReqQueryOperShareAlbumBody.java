package com.garteto.camera.domain.dto.share;

/**
 * Body of {@link ReqQueryOperShareAlbum}. Field names are the JSON keys.
 */
public class ReqQueryOperShareAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
