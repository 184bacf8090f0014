package com.rentanex.android.navmiiviews.controllers.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setViewText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The text trimmed, runs of white space made one space; null gives "". */
    public static String processString(String text, Context context) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
