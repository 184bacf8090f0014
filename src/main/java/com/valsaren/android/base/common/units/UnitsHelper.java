package com.valsaren.android.base.common.units;

import android.content.Context;

import com.valsaren.android.R;
import com.valsaren.components.units.UnitsFormatter;
import com.valsaren.components.units.ValueWithUnits;

/**
 * Unit labels for UnitsFormatter's codes, and "value unit" strings.
 */
public class UnitsHelper {

    public static String getDistanceString(ValueWithUnits value, Context context) {
        return value.getValue() + " " + context.getString(getDistanceUnitStringRes(value.getUnits()));
    }

    /** A speed without a unit (-1) is the number alone. */
    public static String getSpeedString(ValueWithUnits value, Context context) {
        int unit = getSpeedUnitStringRes(value.getUnits());
        return unit == 0 ? value.getValue() : value.getValue() + " " + context.getString(unit);
    }

    public static String getDurationString(ValueWithUnits value, Context context) {
        return value.getValue() + " " + context.getString(getTimeUnitStringRes(value.getUnits()));
    }

    /** 0 for a code that is no speed unit. */
    public static int getSpeedUnitStringRes(int units) {
        switch (units) {
            case UnitsFormatter.SPEED_KMH:
                return R.string.units_kmh;
            case UnitsFormatter.SPEED_MPH:
                return R.string.units_mph;
            default:
                return 0;
        }
    }

    /** Metres for a code that is no distance unit. */
    public static int getDistanceUnitStringRes(int units) {
        switch (units) {
            case UnitsFormatter.DISTANCE_KILOMETERS:
                return R.string.units_km;
            case UnitsFormatter.DISTANCE_YARDS:
                return R.string.units_yd;
            case UnitsFormatter.DISTANCE_MILES:
                return R.string.units_mi;
            default:
                return R.string.units_m;
        }
    }

    /** Seconds for a code that is no time unit. */
    public static int getTimeUnitStringRes(int units) {
        switch (units) {
            case UnitsFormatter.TIME_MINUTES:
                return R.string.units_min;
            case UnitsFormatter.TIME_HOURS:
                return R.string.units_h;
            case UnitsFormatter.TIME_DAYS:
                return R.string.units_d;
            default:
                return R.string.units_s;
        }
    }
}
