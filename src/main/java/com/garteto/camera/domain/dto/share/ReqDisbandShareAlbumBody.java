package com.garteto.camera.domain.dto.share;

/**
 * Body of {@link ReqDisbandShareAlbum}. Field names are the JSON keys.
 */
public class ReqDisbandShareAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
