/*
 * Contract for one analytics service, which receives a debug flag, the application context,
 * activity pause and resume events, and each tracked Action to read through a visitor.
 */
package com.valsaren.android.base.common.analytics;

import android.app.Activity;
import android.content.Context;

import com.valsaren.android.base.common.analytics.actions.Action;

/**
 * An analytics service that Analytics passes everything on to.
 */
public interface AnalyticsListener {

    void setDebugModeEnabled(boolean enable);

    void setApplicationContext(Context context);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void trackAction(Action action);
}
