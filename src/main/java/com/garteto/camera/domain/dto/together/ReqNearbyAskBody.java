package com.garteto.camera.domain.dto.together;

/**
 * Body of {@link ReqNearbyAsk}. Field names are the JSON keys.
 */
public class ReqNearbyAskBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
