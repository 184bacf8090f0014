package com.valsaren.android.base.common.utils;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /** The string, or "" for null. */
    public static String defaultString(String string) {
        return string != null ? string : "";
    }

    /** The string, or defaultString when it is null or empty. */
    public static String defaultIfEmpty(String string, String defaultString) {
        return TextUtils.isEmpty(string) ? defaultString : string;
    }
}
