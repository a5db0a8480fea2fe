package com.garteto.camera.domain.dto.share;

/**
 * Body of {@link ReqJoinByWatchWord}. Field names are the JSON keys.
 */
public class ReqJoinByWatchWordBody {
    private double latitude;
    private double longitude;
    private String watchword;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setWatchword(String watchword) {
        this.watchword = watchword;
    }
}
