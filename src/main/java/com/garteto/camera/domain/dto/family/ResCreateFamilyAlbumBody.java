package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ResCreateFamilyAlbum}. Field names are the JSON keys.
 */
public class ResCreateFamilyAlbumBody {
    private String album_id;

    public String getAlbum_id() {
        return album_id;
    }
}
