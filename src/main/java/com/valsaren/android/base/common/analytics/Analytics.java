package com.valsaren.android.base.common.analytics;

import android.content.Context;

/**
 * The app's analytics entry point.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    private Context applicationContext;
    private boolean debugModeEnabled;

    public static Analytics getInstance() {
        return instance;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public void setDebugModeEnabled(boolean enabled) {
        debugModeEnabled = enabled;
    }
}
