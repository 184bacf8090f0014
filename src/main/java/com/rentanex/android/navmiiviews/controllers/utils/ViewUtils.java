package com.rentanex.android.navmiiviews.controllers.utils;

import android.content.Context;

/**
 * Text helpers for views.
 */
public class ViewUtils {

    /** The text trimmed, runs of white space made one space; null gives "". */
    public static String processString(String text, Context context) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
