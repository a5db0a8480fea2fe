package com.garteto.camera.camera;

import android.content.SharedPreferences;

/**
 * Reads and writes single camera settings: the indexes of the chosen filter, grid and frame (0
 * when unset) and text values such as the timer and the chosen shared album.
 */
public class CameraPrefReader {
	private CameraPrefReader() {
	}

	public static int getInt(SharedPreferences prefs, String key) {
		return prefs.getInt(key, 0);
	}

	public static void setInt(SharedPreferences prefs, String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static void save(SharedPreferences prefs, String key, int value) {
		setInt(prefs, key, value);
	}

	public static void save(SharedPreferences prefs, String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public static String read(SharedPreferences prefs, String key) {
		return prefs.getString(key, null);
	}
}
