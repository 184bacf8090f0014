package com.valsaren.android.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valsaren.android.base.preferences.manager.SettingsKeys;

/**
 * Reads settings from the app's default SharedPreferences, the file the settings screens write,
 * falling back to each key's default.
 */
public class PreferencesUtils {

    public static SharedPreferences createSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(SharedPreferences preferences, SettingsKeys key) {
        return preferences.getBoolean(key.key(), key.booleanDefault());
    }

    public static float getFloat(SharedPreferences preferences, SettingsKeys key) {
        return preferences.getFloat(key.key(), key.floatDefault());
    }

    public static String getString(SharedPreferences preferences, SettingsKeys key) {
        return preferences.getString(key.key(), key.stringDefault());
    }

    /** Null when nothing is stored under key. */
    public static String getString(SharedPreferences preferences, String key) {
        return preferences.getString(key, null);
    }
}
