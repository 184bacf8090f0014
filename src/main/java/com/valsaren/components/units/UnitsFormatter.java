package com.valsaren.components.units;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Turns metres, km/h and seconds into numbers in the user's units: metric, or imperial (yards,
 * miles, mph) while the supplier given says so.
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

    private static final double METERS_PER_MILE = 1609.344;
    private static final double YARDS_PER_METER = 1.0936133;
    private static final double KMH_PER_MPH = 1.609344;

    private final BooleanSupplier imperial;

    public UnitsFormatter(BooleanSupplier imperial) {
        this.imperial = imperial;
    }

    /**
     * Metres below 1 km (yards below 0.1 mile), else kilometres (miles) with one decimal below 10.
     */
    public void formatDistance(int meters, ValueWithUnits out) {
        if (imperial.getAsBoolean()) {
            double miles = meters / METERS_PER_MILE;
            if (miles < 0.1) {
                out.set(String.valueOf(Math.round(meters * YARDS_PER_METER)), DISTANCE_YARDS);
            } else {
                out.set(large(miles), DISTANCE_MILES);
            }
        } else if (meters < 1000) {
            out.set(String.valueOf(meters), DISTANCE_METERS);
        } else {
            out.set(large(meters / 1000.0), DISTANCE_KILOMETERS);
        }
    }

    /**
     * The speed in km/h, or in mph with one decimal where it has one.
     */
    public void formatSpeed(int kmh, ValueWithUnits out) {
        if (imperial.getAsBoolean()) {
            double mph = Math.round(kmh / KMH_PER_MPH * 10) / 10.0;
            out.set(mph == Math.rint(mph) ? String.valueOf((long) mph) : String.format(Locale.getDefault(), "%.1f", mph), SPEED_MPH);
        } else {
            out.set(String.valueOf(kmh), SPEED_KMH);
        }
    }

    /**
     * The speed as a whole number in the user's unit.
     */
    public void formatSpeedRounded(int kmh, ValueWithUnits out) {
        if (imperial.getAsBoolean()) {
            out.set(String.valueOf(Math.round(kmh / KMH_PER_MPH)), SPEED_MPH);
        } else {
            out.set(String.valueOf(kmh), SPEED_KMH);
        }
    }

    /**
     * The two largest parts of the span as whole numbers: days and hours, hours and minutes, or
     * minutes alone; seconds alone below a minute.
     */
    public static List<ValueWithUnits> formatTimeSpan(int seconds) {
        List<ValueWithUnits> parts = new ArrayList<>();
        if (seconds < 60) {
            parts.add(part(Math.max(seconds, 0), TIME_SECONDS));
        } else if (seconds < 3600) {
            parts.add(part(seconds / 60, TIME_MINUTES));
        } else if (seconds < 86400) {
            parts.add(part(seconds / 3600, TIME_HOURS));
            parts.add(part(seconds % 3600 / 60, TIME_MINUTES));
        } else {
            parts.add(part(seconds / 86400, TIME_DAYS));
            parts.add(part(seconds % 86400 / 3600, TIME_HOURS));
        }
        return parts;
    }

    private static ValueWithUnits part(int value, int units) {
        ValueWithUnits part = new ValueWithUnits();
        part.set(String.valueOf(value), units);
        return part;
    }

    private static String large(double value) {
        return value < 10 ? String.format(Locale.getDefault(), "%.1f", value) : String.valueOf(Math.round(value));
    }
}
