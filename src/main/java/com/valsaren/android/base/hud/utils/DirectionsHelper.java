/*
 * Turns a manoeuvre type from the engine into an instruction string from the app's resources. Only
 * the roundabout string takes a value, the exit number, which the caller passes in.
 */
package com.valsaren.android.base.hud.utils;

import android.content.Context;

import com.valsaren.android.R;

import evtavo.ValsarenControl.DirectionType;

/**
 * Words for the engine's manoeuvres.
 */
public class DirectionsHelper {

    /**
     * The manoeuvre in words; "" for one that asks nothing of the driver (start, continue) or for
     * none.
     */
    public static String getDirectionString(Context context, DirectionType directionType, int roundaboutExitNumber) {
        // Checked before the switch because switching on a null enum throws NullPointerException.
        if (directionType == null) {
            return "";
        }
        switch (directionType) {
            case Straight:
                return context.getString(R.string.Hud_Direction_Straight);
            case TurnLeft:
                return context.getString(R.string.Hud_Direction_TurnLeft);
            case TurnRight:
                return context.getString(R.string.Hud_Direction_TurnRight);
            case KeepLeft:
                return context.getString(R.string.Hud_Direction_KeepLeft);
            case KeepRight:
                return context.getString(R.string.Hud_Direction_KeepRight);
            case ExitLeft:
                return context.getString(R.string.Hud_Direction_ExitLeft);
            case ExitRight:
                return context.getString(R.string.Hud_Direction_ExitRight);
            case Roundabout:
                // roundaboutExitNumber is used only here, as the string's format argument: exit 3
                // yields the roundabout text filled with 3. Other types ignore the number.
                return context.getString(R.string.Hud_Direction_Roundabout, roundaboutExitNumber);
            case UTurn:
                return context.getString(R.string.Hud_Direction_UTurn);
            case Finish:
                return context.getString(R.string.Hud_Direction_Finish);
            // Every type without a case above yields "".
            default:
                return "";
        }
    }
}
