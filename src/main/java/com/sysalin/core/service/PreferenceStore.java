/*
 * Key-value store with typed writers, a plain string read, readers that take a default value, and
 * checks for and removal of keys.
 */
package com.sysalin.core.service;

public interface PreferenceStore {

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    String getString(String key);

    boolean hasKey(String key);

    String getStringOr(String key, String defaultValue);

    boolean getBooleanOr(String key, boolean defaultValue);

    int getIntOr(String key, int defaultValue);

    long getLongOr(String key, long defaultValue);

    boolean removeKey(String key);

}
