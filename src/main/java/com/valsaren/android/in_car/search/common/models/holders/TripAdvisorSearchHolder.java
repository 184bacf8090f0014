package com.valsaren.android.in_car.search.common.models.holders;

/**
 * The TripAdvisor part of search: its kinds of places.
 */
public class TripAdvisorSearchHolder {

    public enum TripAdvisorTypes {
        HOTELS,
        RESTAURANTS,
        THINGS_TO_DO
    }
}
