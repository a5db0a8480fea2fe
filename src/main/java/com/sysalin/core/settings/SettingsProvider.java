package com.sysalin.core.settings;

import android.content.Context;

/**
 * Hands out the one Settings of the process.
 */
public final class SettingsProvider {

	private static Settings sSettings;

	private SettingsProvider() {
	}

	public static synchronized Settings get(Context context) {
		if (sSettings == null) {
			sSettings = new Settings(context.getApplicationContext());
		}
		return sSettings;
	}
}
