package com.valsaren.android.base.oboarding;

import android.content.Context;
import android.content.Intent;

import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.regular.hud.RegularHudActivity;

/**
 * The screens shown one after another when the app starts.
 */
public enum OnboardingStep {

    LAUNCH {
        @Override
        public Intent nextStepIntent(Context context) {
            // The map screen, once the application has found it can be opened.
            return ValsarenApplication.getInstance().shouldOpenHud() ? new Intent(context, RegularHudActivity.class) : null;
        }
    };

    /**
     * The screen that follows this step, or null when there is none.
     */
    public abstract Intent nextStepIntent(Context context);
}
