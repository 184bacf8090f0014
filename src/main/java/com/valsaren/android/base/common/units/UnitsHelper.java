package com.valsaren.android.base.common.units;

import android.content.Context;

import com.valsaren.android.R;
import com.valsaren.components.units.UnitsFormatter;
import com.valsaren.components.units.ValueWithUnits;

/**
 * Unit labels for formatted values.
 */
public class UnitsHelper {

    public static String getDistanceString(ValueWithUnits value, Context context) {
        return value.getValue() + " " + context.getString(getDistanceUnitStringRes(value.getUnits()));
    }

    public static String getSpeedString(ValueWithUnits value, Context context) {
        int res = getSpeedUnitStringRes(value.getUnits());
        return res == 0 ? value.getValue() : value.getValue() + " " + context.getString(res);
    }

    public static String getDurationString(ValueWithUnits value, Context context) {
        return value.getValue() + " " + context.getString(getTimeUnitStringRes(value.getUnits()));
    }

    public static int getDistanceUnitStringRes(int units) {
        switch (units) {
            case UnitsFormatter.DISTANCE_KILOMETERS: return R.string.Units_Kilometers;
            case UnitsFormatter.DISTANCE_YARDS: return R.string.Units_Yards;
            case UnitsFormatter.DISTANCE_MILES: return R.string.Units_Miles;
            default: return R.string.Units_Meters;
        }
    }

    /** 0 for a value without a speed unit. */
    public static int getSpeedUnitStringRes(int units) {
        switch (units) {
            case UnitsFormatter.SPEED_KMH: return R.string.Units_Kmh;
            case UnitsFormatter.SPEED_MPH: return R.string.Units_Mph;
            default: return 0;
        }
    }

    public static int getTimeUnitStringRes(int units) {
        switch (units) {
            case UnitsFormatter.TIME_DAYS: return R.string.Units_Days;
            case UnitsFormatter.TIME_HOURS: return R.string.Units_Hours;
            case UnitsFormatter.TIME_MINUTES: return R.string.Units_Minutes;
            default: return R.string.Units_Seconds;
        }
    }
}
