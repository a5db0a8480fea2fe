package com.garteto.camera.domain.dto.share;

/**
 * Field names are the JSON keys.
 */
public class ResCreateAlbumBody {
    private String album_id;

    public String getAlbum_id() {
        return album_id;
    }
}
