/*
 * Passes info-level messages straight to Android's Log under the caller's tag.
 */
package com.valsaren.android.base.common.logs;

import android.util.Log;

/**
 * The app's log.
 */
public final class LOG {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LOG() {
    }

    public static void I(String tag, String message) {
        Log.i(tag, message);
    }
}
