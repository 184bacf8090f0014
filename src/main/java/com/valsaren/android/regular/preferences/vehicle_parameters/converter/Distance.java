package com.valsaren.android.regular.preferences.vehicle_parameters.converter;

import android.content.Context;

import com.valsaren.android.R;

/**
 * Length units by their units code, with their size in metres.
 */
public enum Distance {
    METER(0, 1),
    FOOT(4, 0.3048);

    public static final Formatter FORMATTER = new Formatter();

    private final int units;
    final double meters;

    Distance(int units, double meters) {
        this.units = units;
        this.meters = meters;
    }

    public static Distance getInstance(int units) {
        for (Distance distance : values()) {
            if (distance.units == units) {
                return distance;
            }
        }
        throw new UnitsNotFoundException(units);
    }

    public static class Formatter {

        /** "1.68 m" in metres; feet as feet and whole inches, "5.51" giving 5'6". Text that is no number is kept. */
        public String formatWithUnits(Context context, String value, int units) {
            float number;
            try {
                number = Float.parseFloat(value);
            } catch (NumberFormatException | NullPointerException e) {
                return value;
            }
            if (getInstance(units) == FOOT) {
                int inches = Math.round(number * 12);
                return context.getString(R.string.Units_FeetInches, inches / 12, inches % 12);
            }
            return context.getString(R.string.Units_Meters, value);
        }
    }
}
