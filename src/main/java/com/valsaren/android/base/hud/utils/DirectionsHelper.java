package com.valsaren.android.base.hud.utils;

import android.content.Context;

import com.valsaren.android.R;

import evtavo.ValsarenControl.DirectionType;

/**
 * Words for the next manoeuvre.
 */
public class DirectionsHelper {

    /** "" for a direction that has no words of its own. */
    public static String getDirectionString(Context context, DirectionType directionType, int roundaboutExitNumber) {
        switch (directionType) {
            case TurnLeft: return context.getString(R.string.Hud_TurnLeft);
            case TurnRight: return context.getString(R.string.Hud_TurnRight);
            case Roundabout: return context.getString(R.string.Hud_RoundaboutExit, roundaboutExitNumber);
            default: return "";
        }
    }
}
