/*
 * Wraps one SharedPreferences instance: every getter returns a fixed default for a missing key,
 * and every setter writes one value with apply.
 */
package com.dalritix.vbish.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the app's default SharedPreferences.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        // The application context keeps the store from holding on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The defaults are an empty string, 0, 0f and false. A stored default and a missing key read
     * the same, and isKeyExist tells them apart.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isKeyExist(String key) {
        return preferences.contains(key);
    }
}
