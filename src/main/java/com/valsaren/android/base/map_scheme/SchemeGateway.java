package com.valsaren.android.base.map_scheme;

/**
 * Loads the map colour scheme that fits the time of day and the way the user travels.
 */
public interface SchemeGateway {

    void setScheme(boolean isNight, boolean isPedestrian, boolean isENIRO);
}
