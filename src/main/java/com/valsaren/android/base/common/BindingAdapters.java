package com.valsaren.android.base.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Text setters for the views that show values with units.
 */
public class BindingAdapters {

    private static final float SMALL_CHAR_SIZE = 0.6f;

    /** Shows "12 km" with the part after the first space, the unit, smaller. */
    public static void setTextWithSmallChar(TextView textView, String text) {
        SpannableString spannable = new SpannableString(text);
        int space = text.indexOf(' ');
        if (space >= 0) {
            spannable.setSpan(new RelativeSizeSpan(SMALL_CHAR_SIZE), space, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
