package com.valsaren.components.units;

import evtavo.ValsarenControl;
import evtavo.ValsarenSettings;

/**
 * The app's one formatter, in the distance units of the engine's settings (yards and miles mean
 * imperial). It asks the settings at each format, so it needs no Context.
 */
public class UnitsFormatterProvider {

    private static final UnitsFormatter INSTANCE = new UnitsFormatter(() -> {
        ValsarenSettings.DistanceUnits units = ValsarenControl.getSettings().getDistanceUnits();
        return units == ValsarenSettings.DistanceUnits.Yards || units == ValsarenSettings.DistanceUnits.Miles;
    });

    public static UnitsFormatter getUnitsFormatterInstance() {
        return INSTANCE;
    }
}
