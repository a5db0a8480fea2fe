package com.garteto.camera.domain.dto.share;

/**
 * Body of {@link ReqCreateWatchWord}. Field names are the JSON keys.
 */
public class ReqCreateWatchWordBody {
    private String album_id;
    private double latitude;
    private double longitude;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
