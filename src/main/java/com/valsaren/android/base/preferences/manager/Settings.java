package com.valsaren.android.base.preferences.manager;

import com.valsaren.android.ValsarenApplication;

/**
 * Resolves a SettingsKeys constant to its preference key and default value, both string
 * resources.
 */
public final class Settings {

    public static String getKey(SettingsKeys key) {
        return ValsarenApplication.getInstance().getString(key.getKeyId());
    }

    /**
     * The default resource as a string, or null for keys declared without one.
     */
    public static String getDefaultValue(SettingsKeys key) {
        return key.getDefaultValueId() == -1 ? null : ValsarenApplication.getInstance().getString(key.getDefaultValueId());
    }
}
