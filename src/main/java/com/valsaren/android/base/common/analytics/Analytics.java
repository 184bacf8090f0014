package com.valsaren.android.base.common.analytics;

import android.app.Activity;
import android.content.Context;

import com.valsaren.android.base.common.analytics.actions.Action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's analytics entry point: passes the app's lifecycle and the user's actions on to every
 * registered analytics service.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    private final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnalyticsListener listener) {
        listeners.remove(listener);
    }

    public void setApplicationContext(Context context) {
        for (AnalyticsListener listener : listeners) {
            listener.setApplicationContext(context.getApplicationContext());
        }
    }

    public void setDebugModeEnabled(boolean enabled) {
        for (AnalyticsListener listener : listeners) {
            listener.setDebugModeEnabled(enabled);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (AnalyticsListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        for (AnalyticsListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    public void trackAction(Action action) {
        for (AnalyticsListener listener : listeners) {
            listener.trackAction(action);
        }
    }
}
