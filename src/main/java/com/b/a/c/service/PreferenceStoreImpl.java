/*
 * Stores and reads key/value pairs in the application's default SharedPreferences as the
 * PreferenceStore service. Each method fetches the default preferences from the Application held
 * by BaseService, so no state is kept in this class. Writes go through an editor and commit(),
 * which writes before returning. onCreate marks the service started once base setup has run.
 */
package com.b.a.c.service;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;

/**
 * Store with SharedPreference Impl
 */

public class PreferenceStoreImpl extends BaseService implements PreferenceStore {


    /**
     * The application passed here is what getApplication returns for every preference lookup.
     */
    public PreferenceStoreImpl(final Application application, final ServiceConfig serviceConfig) {
        super(application, serviceConfig);
    }

    /**
     * Base setup runs first, then the service reports itself as started.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setStarted(true);
    }



    @Override
    public void putString(String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,value);
        // commit() persists before returning, so a read right after sees the value.
        editor.commit();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    @Override
    public void putLong(String key, long value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    @Override
    public String getString(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // Returns null when the key is absent.
        return settings.getString(key,null);
    }

    @Override
    public boolean hasKey(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return settings.getBoolean(key,false);
    }

    @Override
    public String getStringOr(String key, String defaultValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // The default is returned only when the key is absent; a key stored with another type
        // makes SharedPreferences throw ClassCastException.
        return settings.getString(key,defaultValue);
    }

    @Override
    public boolean getBooleanOr(String key, boolean defaultValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return settings.getBoolean(key,defaultValue);
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // Same rule: the default applies only to a missing key, and a value of another type throws
        // ClassCastException.
        return settings.getInt(key,defaultValue);
    }

    @Override
    public long getLongOr(String key, long defaultValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return settings.getLong(key,defaultValue);
    }

    @Override
    public boolean removeKey(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return settings.contains(key);
    }
}
