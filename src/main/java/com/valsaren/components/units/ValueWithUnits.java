package com.valsaren.components.units;

/**
 * A formatted number and its unit (one of UnitsFormatter's codes for its kind, or -1 for none).
 */
public class ValueWithUnits {

    private String value = "";
    private int units = -1;

    public String getValue() {
        return value;
    }

    public int getUnits() {
        return units;
    }

    public void set(String value, int units) {
        this.value = value;
        this.units = units;
    }
}
