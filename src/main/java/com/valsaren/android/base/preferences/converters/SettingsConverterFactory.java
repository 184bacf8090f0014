package com.valsaren.android.base.preferences.converters;

import android.content.Context;

import com.rentanex.android.navmiiviews.controllers.settings.MainSharedPreferences;

/**
 * Makes the converter the app reads its settings through. List settings keep their choice as
 * text: such a value is read as the number or flag asked for; any value reads as text.
 */
public final class SettingsConverterFactory {

    private SettingsConverterFactory() {
    }

    public static MainSharedPreferences.Converter createInstance(Context context) {
        return (value, type) -> {
            if (type == String.class) {
                return String.valueOf(value);
            }
            if (!(value instanceof String)) {
                return value;
            }
            String text = (String) value;
            if (type == Boolean.class) {
                return Boolean.valueOf(text);
            }
            if (type == Integer.class) {
                return Integer.valueOf(text);
            }
            return type == Long.class ? (Object) Long.valueOf(text) : Float.valueOf(text);
        };
    }
}
