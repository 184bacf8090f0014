/*
 * Zooms the map continuously at an exponential rate until stopped, by re-posting one runnable on a
 * Handler. startZooming records the start zoom and time, then runs the first step at once. Each
 * step sets the zoom from elapsed time and schedules the next, and stopZooming removes the pending
 * step.
 */
package com.valsaren.android.base.map;

import android.os.Handler;
import android.os.SystemClock;

import evtavo.ValsarenControl;

public class ZoomHelper {

    private static final int DEFAULT_UPDATE_INTERVAL_IN_MS = 16;
    private static final float DEFAULT_SCALE_PER_SECOND = 1.6f;
    private final int mUpdateIntervalInMs;
    private final float mScalePerSecond;
    /**
     * Created without a looper argument, so it posts to the looper of the constructing thread.
     */
    private final Handler mZoomHandler = new Handler();
    private ValsarenControl mValsarenControl;
    private long mStartTime;
    private float mStartZoom;
    private boolean mIsZoomingIn;
    private final Runnable mZoomRunnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            // After t seconds the factor is scalePerSecond^t. With 1.6, after 2 s that is 2.56, so
            // a start zoom of 10 becomes 3.91 zooming in or 25.6 zooming out.
            float scaleWithTime = (float) Math.pow(mScalePerSecond, elapsed / 1000.0);
            final float newZoom = mIsZoomingIn
                    ? mStartZoom / scaleWithTime
                    : mStartZoom * scaleWithTime;
            mValsarenControl.setMapZoom(newZoom);
            mZoomHandler.postDelayed(mZoomRunnable, mUpdateIntervalInMs);
        }
    };

    public ZoomHelper() {
        this(DEFAULT_UPDATE_INTERVAL_IN_MS, DEFAULT_SCALE_PER_SECOND);
    }

    public ZoomHelper(int updateIntervalInMs, float scalePerSecond) {
        mUpdateIntervalInMs = updateIntervalInMs;
        mScalePerSecond = scalePerSecond;
    }

    /**
     * Stops first, so a pending step never runs against a replaced control.
     */
    public final void setValsarenControl(ValsarenControl valsarenControl) {
        stopZooming();
        mValsarenControl = valsarenControl;
    }

    public final void startZooming(boolean isZoomingIn) {
        stopZooming();

        if (mValsarenControl == null) {
            return;
        }

        mIsZoomingIn = isZoomingIn;
        mStartZoom = mValsarenControl.getMapZoom();
        mStartTime = SystemClock.elapsedRealtime();
        mZoomRunnable.run();
    }

    public final void stopZooming() {
        mZoomHandler.removeCallbacks(mZoomRunnable);
    }

    public final void stopZooming(boolean syncZoomToUi) {
        mZoomHandler.removeCallbacks(mZoomRunnable);
    }
}
