package com.valsaren.components.units;

/**
 * A formatted number and the code of its unit (one of UnitsFormatter's codes for its kind; -1 for
 * none). The formatter writes into one and the caller reads it back.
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
