package com.garteto.camera.util;

/**
 * BatteryUtil's check under the name the sync module uses.
 */
public class PowerUtils extends BatteryUtil {

    public static boolean isLowBattery() {
        return isBatteryLow();
    }
}
