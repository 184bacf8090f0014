/*
 * A single shared CountDownTimer that turns remaining time into a progress value and forwards
 * ticks, finish and cancel to one listener held by weak reference. newInstance cancels and
 * detaches any earlier timer before making the new one, and getInstance returns the current timer,
 * creating a zero-length one if none exists. The static IS_TIMER_ACTIVATED flag is set by
 * startCountdownTimer and cleared by the constructor, cancelTimer and onFinish, so other code can
 * check whether a countdown is running.
 */
package com.rentanex.android.navmiiviews.views.progress_button;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

public final class ProgressButtonTimer extends CountDownTimer {

    private static ProgressButtonTimer instance;
    private long mProgressTime;

    private ProgressButtonTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mProgressTime = millisInFuture;
        IS_TIMER_ACTIVATED = false;
    }

    public static synchronized ProgressButtonTimer newInstance(long millisInFuture, long countDownInterval) {
        // Stop the replaced timer and detach its listener, so its finish can't clear the flag of
        // the new one and any callbacks it still delivers reach nobody.
        if (instance != null) {
            instance.cancel();
            instance.setOnTimerListener(null);
        }

        instance = new ProgressButtonTimer(millisInFuture, countDownInterval);
        return instance;
    }

    public static synchronized ProgressButtonTimer getInstance() {
        if (instance == null) {
            instance = newInstance(0, 0);
        }

        return instance;
    }

    public void startCountdownTimer() {
        start();
        IS_TIMER_ACTIVATED = true;
    }

    /**
     * Unlike a plain cancel(), this also clears the flag and tells the listener. newInstance calls
     * cancel() directly, so a replaced timer sends no stop event.
     */
    public void cancelTimer() {
        cancel();
        IS_TIMER_ACTIVATED = false;
        notifyTimerStopped();
    }

    @Override
    public void onFinish() {
        IS_TIMER_ACTIVATED = false;
        notifyTimerFinished();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed milliseconds are divided by 100 in long arithmetic before rounding, so progress
        // drops one point per tenth of a second. With 10000 ms in total and 7000 ms left, (10000 -
        // 7000) / 100 = 30 and progress is 70. A 10000 ms timer thus runs from 100 toward 0, and a
        // 5000 ms one from 100 toward 50.
        int progress = 100 - Math.round((mProgressTime - millisUntilFinished) / 100);
        notifyTick(progress);
    }

    public void notifyTick(int progress) {
        onTimerListener listener = mWeakListener.get();
        if (listener != null) {
            listener.onTick(progress);
        }
    }

    public void notifyTimerStopped() {
        onTimerListener listener = mWeakListener.get();
        if (listener != null) {
            listener.onTimerStopped();
        }
    }

    public void notifyTimerFinished() {
        onTimerListener listener = mWeakListener.get();
        if (listener != null) {
            listener.onTimerFinished();
        }
    }

    /**
     * A weak reference, so the timer never keeps the listener alive, and the caller must hold its
     * own reference or callbacks stop reaching it. It starts empty, so notifications sent before
     * setOnTimerListener go nowhere.
     */
    private WeakReference<onTimerListener> mWeakListener = new WeakReference<>(null);

    public void setOnTimerListener(onTimerListener listener) {
        mWeakListener = new WeakReference<>(listener);
    }

    public interface onTimerListener {
        void onTick(int progress);
        void onTimerFinished();
        void onTimerStopped();
    }

    /**
     * Shared across all instances. The constructor resets it, so a freshly created timer reads as
     * inactive until startCountdownTimer runs.
     */
    public static boolean IS_TIMER_ACTIVATED;
}
