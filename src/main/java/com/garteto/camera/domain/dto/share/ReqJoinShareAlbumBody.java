package com.garteto.camera.domain.dto.share;

/**
 * Body of {@link ReqJoinShareAlbum}. Field names are the JSON keys.
 */
public class ReqJoinShareAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
