package com.rentanex.android.navmiiviews.controllers.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Text helpers for the views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setViewText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The text as one line: runs of white space become one space, the ends are trimmed, and null
     * becomes "".
     */
    public static String processString(String text, Context context) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }
}
