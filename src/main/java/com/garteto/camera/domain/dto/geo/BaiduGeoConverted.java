package com.garteto.camera.domain.dto.geo;

import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class BaiduGeoConverted {
    private List<BaiduGeoConverted.Result> result;
    private int status;

    public List<BaiduGeoConverted.Result> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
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
