/*
 * Each step returns a new converter, and to() converts by way of metres. For example, 1.68 m to
 * feet is 1.68 × 1 / 0.3048 ≈ 5.5118; round(2) gives 5.51, and withoutUnits gives "5.51".
 */
package com.valsaren.android.regular.preferences.vehicle_parameters.converter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Converts a value between units: from(value, units).to(other).round(places), then read as a
 * number or as text.
 */
public class UnitsConverter {

    private final double value;
    private final Distance units;

    private UnitsConverter(double value, Distance units) {
        this.value = value;
        this.units = units;
    }

    public static UnitsConverter from(float value, Distance units) {
        return new UnitsConverter(value, units);
    }

    public static UnitsConverter from(String value, Distance units) {
        // Surrounding spaces are trimmed first. Text that is no number makes parseDouble throw.
        return new UnitsConverter(Double.parseDouble(value.trim()), units);
    }

    public UnitsConverter to(Distance target) {
        return new UnitsConverter(value * units.meters / target.meters, target);
    }

    public UnitsConverter round(int places) {
        // BigDecimal.valueOf starts from the double's shortest decimal form, so 2.675 rounds
        // half-up to 2.68.
        return new UnitsConverter(BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue(), units);
    }

    public float asFloat() {
        return (float) value;
    }

    public Text asString() {
        return new Text();
    }

    public class Text {

        /** The plain number, without trailing zeros: 5.5, not 5.50. */
        public String withoutUnits() {
            return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        }
    }
}
