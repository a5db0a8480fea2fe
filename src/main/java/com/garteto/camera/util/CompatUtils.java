package com.garteto.camera.util;

/**
 * DeviceUtils' version checks under the name some screens use.
 */
public class CompatUtils extends DeviceUtils {
}
