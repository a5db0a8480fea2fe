/*
 * Request payload combining an album's id, name, description and cover photo with a position given
 * as latitude, longitude and altimeter.
 */
package com.garteto.camera.domain.dto.together;

/**
 * Body of {@link ReqNearbyPeople}. Field names are the JSON keys.
 */
public class ReqNearbyPeopleBody {
    private String album_desc;
    private String album_id;
    private String album_name;
    private double altimeter;
    private String cover_photo;
    /**
     * All three position doubles default to 0.0 when not set, which is itself a valid coordinate,
     * so a missing position cannot be told apart from one at 0.
     */
    private double latitude;
    private double longitude;

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAltimeter(double altimeter) {
        this.altimeter = altimeter;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
