package com.garteto.camera.domain.dto.geo;

import java.util.List;

/**
 * The map service's coordinate conversion answer: a status (0 is success) and the converted
 * points, x the longitude and y the latitude.
 */
public class BaiduGeoConverted {

    private int status;
    private List<Result> result;

    public int getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
