package com.garteto.camera.domain.dto.share;

/**
 * Body of {@link ReqExitShareAlbum}. Field names are the JSON keys.
 */
public class ReqExitShareAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
