package com.rentanex.android.navmiiviews.views.speed_limit_control;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The speed-limit sign: the limit's number, with the country's code below it in small type. It
 * shows only while told to.
 */
public class SpeedLimitControl extends AppCompatTextView {

    private String limit = "";
    private String countryLabel = "";

    public SpeedLimitControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {value, unit}; the unit is the country's, so the sign shows the value alone. */
    public void setSpeedLimit(String[] speedLimit) {
        limit = speedLimit == null ? "" : speedLimit[0];
        update();
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel == null ? "" : countryLabel;
        update();
    }

    public void setShouldShow(boolean shouldShow) {
        setVisibility(shouldShow ? VISIBLE : GONE);
    }

    private void update() {
        SpannableString text = new SpannableString(limit + "\n" + countryLabel);
        text.setSpan(new RelativeSizeSpan(0.4f), limit.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
