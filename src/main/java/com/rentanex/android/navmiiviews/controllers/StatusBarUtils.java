package com.rentanex.android.navmiiviews.controllers;

import android.content.res.Resources;
import android.view.View;

/**
 * How the screens treat the status bar, and the padding that keeps content below a transparent
 * one.
 */
public class StatusBarUtils {

    public enum StatusBarMode {
        TRANSPARENT,
        HIDDEN
    }

    public static StatusBarMode sStatusBarMode = StatusBarMode.TRANSPARENT;

    public static int getStatusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Only a transparent status bar overlaps the content, so only then is the view padded.
     */
    public static void addStatusBarPadding(View view) {
        if (sStatusBarMode != StatusBarMode.TRANSPARENT) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getResources()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
