package com.valsaren.android.base.status_bar;

import android.app.Activity;

/**
 * Applies one status-bar mode to an activity's window and remembers the colour last set, so it
 * can be restored or carried over to a new adapter (-1 while none was set).
 */
public abstract class StatusBarAdapter {

    protected Activity activity;
    private int defaultColor;
    private int lastColor = -1;

    protected StatusBarAdapter(Activity activity) {
        this.activity = activity;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public int getLastColor() {
        return lastColor;
    }

    public void setColor(int color) {
        lastColor = color;
        applyColor(color);
    }

    public void restoreLastColor() {
        applyColor(lastColor == -1 ? defaultColor : lastColor);
    }

    public void resetToDefaultColor() {
        setColor(defaultColor);
    }

    public void onDestroy() {
        activity = null;
    }

    protected abstract void applyColor(int color);

    public abstract void hideStatusBar();

    public abstract boolean isFullscreen();
}
