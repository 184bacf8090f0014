package com.valsaren.components.units;

/**
 * The app's one UnitsFormatter.
 */
public class UnitsFormatterProvider {

    private static final UnitsFormatter INSTANCE = new UnitsFormatter();

    public static UnitsFormatter getUnitsFormatterInstance() {
        return INSTANCE;
    }
}
