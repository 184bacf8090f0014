/*
 * Looks up three count views once from a root view. fillScoreDetails then writes the speeding,
 * harsh-braking and harsh-acceleration counts of one trip's statistics into them as decimal text.
 * A null statistics object throws NullPointerException.
 */
package com.valsaren.android.regular.user_profile;

import android.view.View;
import android.widget.TextView;

import com.valsaren.android.R;

import mivono.android.navigationsystem.userprofile.TripInfo;

/**
 * The rows under a trip's score: how often each event that lowers it happened.
 */
public class ScoreDetailHelper {

    private final TextView speedingView;
    private final TextView brakingView;
    private final TextView accelerationView;

    /**
     * The three ids must exist under root; otherwise findViewById returns null and
     * fillScoreDetails throws.
     */
    public ScoreDetailHelper(View root) {
        speedingView = root.findViewById(R.id.speeding_count);
        brakingView = root.findViewById(R.id.braking_count);
        accelerationView = root.findViewById(R.id.acceleration_count);
    }

    public void fillScoreDetails(TripInfo.EventsStatistics statistics) {
        speedingView.setText(String.valueOf(statistics.speeding));
        brakingView.setText(String.valueOf(statistics.harshBraking));
        accelerationView.setText(String.valueOf(statistics.harshAcceleration));
    }
}
