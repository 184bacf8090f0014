package com.rentanex.android.navmiiviews.controllers.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Durations of the views' animations, in one place: each is the given duration times
 * DURATION_FACTOR.
 */
public class AnimationHelper {

    private static final float DURATION_FACTOR = 1f;

    public static int calculate(int durationMs) {
        return Math.round(durationMs * DURATION_FACTOR);
    }

    /** Applies the factor to an animator, or to each animator of a set. */
    public static void modifyDuration(Animator animator) {
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                modifyDuration(child);
            }
        } else {
            animator.setDuration(calculate((int) animator.getDuration()));
        }
    }
}
