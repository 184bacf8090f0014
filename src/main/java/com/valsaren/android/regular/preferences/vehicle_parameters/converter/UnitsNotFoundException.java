package com.valsaren.android.regular.preferences.vehicle_parameters.converter;

/**
 * A units code or spinner position that names no known unit.
 */
public class UnitsNotFoundException extends RuntimeException {

    public UnitsNotFoundException(int units) {
        super("No units " + units);
    }
}
