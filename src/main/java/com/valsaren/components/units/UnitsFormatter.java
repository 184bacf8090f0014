package com.valsaren.components.units;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formats distances, speeds and time spans in metric units. Each kind has its unit codes;
 * distance codes have the values of the engine's ValsarenSettings.DistanceUnits.
 */
public class UnitsFormatter {

    public static final int DISTANCE_METERS = 0;
    public static final int DISTANCE_KILOMETERS = 1;
    public static final int DISTANCE_YARDS = 2;
    public static final int DISTANCE_MILES = 3;
    public static final int SPEED_KMH = 0;
    public static final int SPEED_MPH = 1;
    public static final int TIME_SECONDS = 0;
    public static final int TIME_MINUTES = 1;
    public static final int TIME_HOURS = 2;
    public static final int TIME_DAYS = 3;

    /** Whole metres below 1 km, one decimal below 10 km, whole kilometres beyond. */
    public void formatDistance(int meters, ValueWithUnits out) {
        if (meters < 1000) {
            out.set(String.valueOf(meters), DISTANCE_METERS);
        } else if (meters < 10000) {
            out.set(String.format(Locale.US, "%.1f", meters / 1000.0), DISTANCE_KILOMETERS);
        } else {
            out.set(String.valueOf(Math.round(meters / 1000.0)), DISTANCE_KILOMETERS);
        }
    }

    public void formatSpeed(int kmh, ValueWithUnits out) {
        out.set(String.valueOf(kmh), SPEED_KMH);
    }

    public void formatSpeedRounded(int kmh, ValueWithUnits out) {
        formatSpeed(kmh, out);
    }

    /** The two largest non-zero parts of days, hours, minutes; seconds only below a minute. */
    public static List<ValueWithUnits> formatTimeSpan(int seconds) {
        int[] amounts = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60};
        int[] units = {TIME_DAYS, TIME_HOURS, TIME_MINUTES};
        List<ValueWithUnits> parts = new ArrayList<>();
        for (int i = 0; i < amounts.length && parts.size() < 2; i++) {
            if (amounts[i] > 0 || !parts.isEmpty()) {
                ValueWithUnits part = new ValueWithUnits();
                part.set(String.valueOf(amounts[i]), units[i]);
                parts.add(part);
            }
        }
        if (parts.isEmpty()) {
            ValueWithUnits part = new ValueWithUnits();
            part.set(String.valueOf(seconds), TIME_SECONDS);
            parts.add(part);
        }
        return parts;
    }
}
