package com.valsaren.android.regular.user_profile;

import android.view.View;
import android.widget.ProgressBar;

import com.valsaren.android.R;

/**
 * The score bar of a trip.
 */
public class ProfileProgressHelper {

    private final ProgressBar progressBar;

    public ProfileProgressHelper(View root) {
        progressBar = root.findViewById(R.id.score_progress);
    }

    /** From 0 to 1; a negative value shows an empty bar. */
    public void setProgress(float fraction) {
        progressBar.setProgress(Math.round(Math.max(0f, fraction) * progressBar.getMax()));
    }
}
