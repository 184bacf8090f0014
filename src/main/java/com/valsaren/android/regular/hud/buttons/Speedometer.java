package com.valsaren.android.regular.hud.buttons;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the user's speed: the number, and its unit below in smaller type.
 */
public class Speedometer extends AppCompatTextView {

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {value, unit}; null before the first fix shows a dash. */
    public void setSpeed(String[] speed) {
        String value = speed == null ? "–" : speed[0];
        String unit = speed == null ? "" : speed[1];
        SpannableString text = new SpannableString(value + "\n" + unit);
        text.setSpan(new RelativeSizeSpan(0.45f), value.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
