/*
 * Reports the battery as low when it is neither charging nor full and its level extra is below 10.
 */
package com.garteto.camera.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtil {
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("Batteryutil");

	public static boolean isBatteryLow() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED
		// intent without registering anything.
		Intent batteryStatus = com.sysalin.core.SysaLinManager.getInstance().getApplication().registerReceiver(null, ifilter);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		if (!isCharging) {
			// A missing level extra reads as -1 and therefore counts as low, while charging or
			// full always returns false.
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			if (level < 10) {
				return true;
			}
		}
		return false;
	}
}
