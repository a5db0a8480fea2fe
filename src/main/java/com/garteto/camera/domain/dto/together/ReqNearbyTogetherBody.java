/*
 * Request payload carrying a position as latitude, longitude and altimeter, together with an
 * operator name and icon.
 */
package com.garteto.camera.domain.dto.together;

/**
 * Body of {@link ReqNearbyTogether}. Field names are the JSON keys.
 */
public class ReqNearbyTogetherBody {
    /**
     * Defaults to 0.0 when setAltimeter is never called, as do latitude and longitude.
     */
    private double altimeter;
    private double latitude;
    private double longitude;
    private String oper_icon;
    private String oper_name;

    public void setAltimeter(double altimeter) {
        this.altimeter = altimeter;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOper_icon(String oper_icon) {
        this.oper_icon = oper_icon;
    }

    public void setOper_name(String oper_name) {
        this.oper_name = oper_name;
    }
}
