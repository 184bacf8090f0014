/*
 * Resolves theme attributes to real resources for a context's current theme, and picks the day or
 * night style from DayNightManager. getResId resolves an attribute id through the theme, and
 * getDrawable and getColor load the resource it resolves to.
 */
package com.valsaren.android.regular.common.day_night;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.valsaren.android.R;

public class DayPeriod {

    /**
     * One shared holder, overwritten on each resolve and read at once.
     */
    private static final TypedValue value = new TypedValue();

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getResId(context, resId));
    }

    /**
     * resId is an attribute id, not a resource id; resolveRefs true follows references to the
     * final resource. The boolean result of resolveAttribute is not checked.
     */
    public static int getResId(Context context, int resId) {
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(resId, value, true);
        return value.resourceId;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getResId(context, resId));
    }

    /**
     * Needs DayNightManager to be initialized.
     */
    public static int getCurrentStyle() {
        return DayNightManager.getInstance().isNight() ? R.style.CommonTheme_Night : R.style.CommonTheme_Day;
    }
}
