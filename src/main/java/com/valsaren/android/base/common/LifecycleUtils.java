package com.valsaren.android.base.common;

import android.app.Activity;

/**
 * Lifecycle questions the screens ask about their activity.
 */
public class LifecycleUtils {

    /** True while the activity is being destroyed to be made again at once, as after a rotation. */
    public static boolean isRestarting(Activity activity) {
        return activity != null && activity.isChangingConfigurations();
    }
}
