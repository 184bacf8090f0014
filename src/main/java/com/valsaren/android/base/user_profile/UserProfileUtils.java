package com.valsaren.android.base.user_profile;

import android.widget.ImageView;

import com.valsaren.android.R;
import com.valsaren.components.units.UnitsFormatter;
import com.valsaren.components.units.ValueWithUnits;

import mivono.android.navigationsystem.userprofile.UserProfile;

/**
 * Helpers for showing the user's profile.
 */
public class UserProfileUtils {

    /** The avatar pictures a user can choose from, by UserProfile.getAvatar(). */
    public static final int[] AVATARS = {R.drawable.avatar_0, R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3};

    /** A total distance is shown in whole units: the fraction is dropped. */
    public static void processTotalDistance(ValueWithUnits distance) {
        int dot = distance.getValue().indexOf('.');
        if (dot >= 0) {
            distance.set(distance.getValue().substring(0, dot), distance.getUnits());
        }
    }

    /** The words after a total distance, in its unit: e.g. "kilometres driven". */
    public static int getTotalDistanceTextRes(ValueWithUnits distance) {
        switch (distance.getUnits()) {
            case UnitsFormatter.DISTANCE_KILOMETERS: return R.string.Profile_KilometersDriven;
            case UnitsFormatter.DISTANCE_MILES: return R.string.Profile_MilesDriven;
            case UnitsFormatter.DISTANCE_YARDS: return R.string.Profile_YardsDriven;
            default: return R.string.Profile_MetersDriven;
        }
    }

    public static void loadAvatarTo(ImageView imageView, UserProfile userProfile) {
        int avatar = userProfile.getAvatar();
        imageView.setImageResource(AVATARS[avatar >= 0 && avatar < AVATARS.length ? avatar : 0]);
    }

    /** A trip score from 0 to 100; negative while the trip is still being analysed. */
    public static float calculateScore(double score) {
        return score < 0 ? -1f : (float) (score * 100.0);
    }
}
