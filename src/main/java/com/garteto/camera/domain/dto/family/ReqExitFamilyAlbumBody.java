package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ReqExitFamilyAlbum}. Field names are the JSON keys.
 */
public class ReqExitFamilyAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
