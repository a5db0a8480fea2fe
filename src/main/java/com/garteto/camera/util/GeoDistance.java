package com.garteto.camera.util;

/**
 * Great-circle distance between two points given in degrees.
 */
public class GeoDistance {
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    /** Distance in meters (haversine formula on a sphere of the earth's mean radius). */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
