package com.rentanex.android.navmiiviews.views.in_car.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.rentanex.android.navmiiviews.views.base.BaseView;

/**
 * One row of the in-car preferences: a title and, when hasHint() says so, a hint under it.
 */
public abstract class PreferenceView extends BaseView {

    public PreferenceView(Context context) {
        super(context);
    }

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Puts the row back to its plain state before it shows another preference. */
    public abstract void reset();

    public abstract void setTitle(String title);

    public abstract void setHint(String hint);

    public abstract boolean hasHint();
}
