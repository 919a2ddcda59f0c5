/*
 * Wraps the private SharedPreferences file named config. Each typed get reads one key with a
 * default, and each put writes one key and applies it. The getValue, getString, getBoolean and
 * getInt variants, and the putValue, putString, putBoolean and putInt variants, all call get or
 * put, so any of them sees what another wrote.
 */
package com.norverio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store; every get/put name variant reads and writes the same file.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The default is returned only when the key is absent; a key stored with a different type
     * makes SharedPreferences throw ClassCastException.
     */
    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getValue(String key, String defValue) {
        return get(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return get(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return get(key, defValue);
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return get(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void putValue(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }
}
