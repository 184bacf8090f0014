package com.rentanex.android.navmiiviews.controllers.utils;

/**
 * Turns a default value read from resources (a string, or null when there is none) into the type
 * stored under a preference key.
 */
public class SharedPreferencesHelper {

    public static boolean toBooleanDefault(Object value) {
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public static int toIntDefault(Object value) {
        return value == null || value.toString().isEmpty() ? 0 : Integer.parseInt(value.toString());
    }

    public static float toFloatDefault(Object value) {
        return value == null || value.toString().isEmpty() ? 0f : Float.parseFloat(value.toString());
    }

    public static String toStringDefault(Object value) {
        return value == null ? null : value.toString();
    }
}
