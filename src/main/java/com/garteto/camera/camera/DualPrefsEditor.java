/*
 * Splits a single SharedPreferences edit across the two preference files of a CameraPreferences
 * owner. Typed puts go to the primary or the secondary editor depending on
 * CameraPreferences.isPrimaryKey, while remove and clear act on both. Each call returns this, so
 * chained calls keep routing. Nothing is written until commit or apply runs on both editors.
 */
package com.garteto.camera.camera;

import android.content.SharedPreferences;

import java.util.Set;

class DualPrefsEditor implements SharedPreferences.Editor{
	private SharedPreferences.Editor primaryEditor;
	private SharedPreferences.Editor secondaryEditor;
	final CameraPreferences owner;
	
	/**
	 * Both editors are opened up front, so the owner's primaryPrefs and secondaryPrefs must
	 * already be set.
	 */
	DualPrefsEditor(CameraPreferences owner) {
		this.owner = owner;
		primaryEditor = this.owner.primaryPrefs.edit();
		secondaryEditor = this.owner.secondaryPrefs.edit();
	}
	@Override
	public boolean commit() {
		// Both commits run even when the first fails; the result is true only when both files were
		// written.
		boolean primarySuccess = primaryEditor.commit();
		boolean secondarySuccess = secondaryEditor.commit();
		return primarySuccess && secondarySuccess;
	}

	@Override
	public void apply() {
		primaryEditor.apply();
		secondaryEditor.apply();
	}

	@Override
	public SharedPreferences.Editor clear() {
		primaryEditor.clear();
		secondaryEditor.clear();
		
		return this;
	}

	@Override
	public SharedPreferences.Editor remove(String key) {
		primaryEditor.remove(key);
		secondaryEditor.remove(key);
		return this;
	}

	@Override
	public SharedPreferences.Editor putString(String key, String value) {
		// Each typed put checks the key the same way, so a given key always lands in the same
		// file.
		if(CameraPreferences.isPrimaryKey(key)) {
			primaryEditor.putString(key, value);
		} else {
			secondaryEditor.putString(key, value);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value) {
		if(CameraPreferences.isPrimaryKey(key)) {
			primaryEditor.putInt(key, value);
		} else {
			secondaryEditor.putInt(key, value);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value) {
		if(CameraPreferences.isPrimaryKey(key)) {
			primaryEditor.putLong(key, value);
		} else {
			secondaryEditor.putLong(key, value);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value) {
		if(CameraPreferences.isPrimaryKey(key)) {
			primaryEditor.putFloat(key, value);
		} else {
			secondaryEditor.putFloat(key, value);
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		if(CameraPreferences.isPrimaryKey(key)) {
			primaryEditor.putBoolean(key, value);
		} else {
			secondaryEditor.putBoolean(key, value);
		}
		return this;
	}
	@Override
	public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
		// Throws UnsupportedOperationException for any key, so string sets cannot be stored
		// through this editor.
		throw new UnsupportedOperationException();
	}
	
}
