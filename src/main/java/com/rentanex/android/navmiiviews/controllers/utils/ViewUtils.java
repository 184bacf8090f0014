package com.rentanex.android.navmiiviews.controllers.utils;

import android.content.Context;

/**
 * Text helpers for the views.
 */
public class ViewUtils {

    /**
     * The text as one line: runs of white space become one space, the ends are trimmed, and null
     * becomes "".
     */
    public static String processString(String text, Context context) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }
}
