/*
 * Plays a fade-out animator and then a fade-in animator on one target view, and runs an optional
 * callback when the fade-out ends or is cancelled. Each constructor builds alpha animators for a
 * view, inflates them from animator resources, or takes given ones, and then attaches the callback
 * listener to the fade-out. start() points both animators at the current target view and chains
 * them in a new AnimatorSet. As a result the callback fires between the two halves, before the
 * fade-in plays.
 */
package com.valsaren.android.base.common.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.rentanex.android.navmiiviews.controllers.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class SwitchPropertyAnimation implements SwitchAnimation {

    /**
     * Fade length for the view-based constructor, derived from 300 through
     * AnimationHelper.calculate.
     */
    private static final int ANIMATION_DURATION = AnimationHelper.calculate(300);

    private Animator mFadeInAnimation;
    private Animator mFadeOutAnimation;
    private Runnable mCallback;
    View mTargetView;

    public SwitchPropertyAnimation(View targetView) {
        this(targetView, null);
    }

    /**
     * Leaves the target view and callback unset. Call setTargetView before start, because start
     * applies mTargetView to both animators.
     */
    public SwitchPropertyAnimation(int fadeInAnimatorResId, int fadeOutAnimatorResId, Context context) {
        this.mFadeInAnimation = AnimatorInflater.loadAnimator(context, fadeInAnimatorResId);
        AnimationHelper.modifyDuration(mFadeInAnimation);
        this.mFadeOutAnimation = AnimatorInflater.loadAnimator(context, fadeOutAnimatorResId);
        AnimationHelper.modifyDuration(mFadeOutAnimation);

        updateAnimation();
    }

    public SwitchPropertyAnimation(Animator fadeIn, Animator fadeOut) {
        this(fadeIn, fadeOut, null, null);
    }

    public SwitchPropertyAnimation(View targetView, Runnable callback) {
        // Alpha runs 0 to 1 for the fade-in and 1 to 0 for the fade-out, over the same duration.
        this.mFadeInAnimation = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1).setDuration(ANIMATION_DURATION);
        this.mFadeOutAnimation = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0).setDuration(ANIMATION_DURATION);

        this.mCallback = callback;
        this.mTargetView = targetView;

        updateAnimation();
    }

    /**
     * The listener reads mCallback only when the animation finishes. A callback set later through
     * setCallback or start(Runnable) is therefore still used. If the fade-out is null, no listener
     * is attached and no callback ever runs.
     */
    private void updateAnimation() {
        if (mFadeOutAnimation == null) {
            return;
        }
        mFadeOutAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallback != null) {
                    mCallback.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
    }

    public void setFadeInAnimation(Animator fadeInAnimation) {
        this.mFadeInAnimation = fadeInAnimation;
    }

    public void setFadeOutAnimation(Animator fadeOutAnimation) {
        this.mFadeOutAnimation = fadeOutAnimation;
    }

    public SwitchPropertyAnimation(Animator fadeIn, Animator fadeOut, View targetView, Runnable callback) {
        this.mFadeInAnimation = fadeIn;
        this.mFadeOutAnimation = fadeOut;
        this.mCallback = callback;
        this.mTargetView = targetView;

        updateAnimation();
    }

    @Override
    public void setCallback(Runnable callback) {
        this.mCallback = callback;
    }

    @Override
    public void setTargetView(View view) {
        this.mTargetView = view;
    }

    @Override
    public void start() {
        // The fade-out is added first, so playSequentially runs it before the fade-in. A null
        // animator is skipped, and the other one plays alone.
        List<Animator> animations = new ArrayList<>();

        if (mFadeOutAnimation != null) {
            mFadeOutAnimation.setTarget(mTargetView);
            animations.add(mFadeOutAnimation);
        }

        if (mFadeInAnimation != null) {
            mFadeInAnimation.setTarget(mTargetView);
            animations.add(mFadeInAnimation);
        }

        // A fresh set is created on each start, so repeated starts do not reuse a previous set.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animations);
        animatorSet.start();
    }

    @Override
    public void cancel() {
        // Only the fade-out is cancelled. Its listener then runs the callback.
        if (mFadeOutAnimation != null && mFadeOutAnimation.isRunning()) {
            mFadeOutAnimation.cancel();
        }
    }

    @Override
    public void start(Runnable callback) {
        // The callback must be stored before start so that the fade-out listener sees it.
        setCallback(callback);
        start();
    }
}
