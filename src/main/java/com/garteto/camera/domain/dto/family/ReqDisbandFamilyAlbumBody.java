package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ReqDisbandFamilyAlbum}. Field names are the JSON keys.
 */
public class ReqDisbandFamilyAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
