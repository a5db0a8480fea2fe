/*
 * Lists the camera filter types; FilterFactory's switch sends each constant to a builder.
 */
package com.garteto.camera.camera.filter;

/**
 * 照相机中使用的滤镜
 */
public enum FilterType {
    NORMAL, BEAUTY, BEAUTY2, SUNRISE, SUMMER, SUNSET, FRESH, BLOOM, YUMMY, COUNTRY, SUNSHINE, MOONLIGHT, ROMANCE, B_W, RETRO, TENDER, ANTIQUE, MEMORY, COLORFUL, MOCHA
}
