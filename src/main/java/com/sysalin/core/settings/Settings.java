package com.sysalin.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the application's default preferences file.
 */
public class Settings {

	private final SharedPreferences preferences;

	Settings(Context context) {
		this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
}
