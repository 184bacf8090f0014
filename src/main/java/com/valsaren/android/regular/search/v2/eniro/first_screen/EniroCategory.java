package com.valsaren.android.regular.search.v2.eniro.first_screen;

/**
 * The categories of the Eniro search's first screen, each with its heading code in Eniro's
 * search.
 */
public enum EniroCategory {
    Restaurants(1),
    Cinemas(2),
    Coffee(3),
    Pharmacies(4),
    Hospitals(5),
    Pizza(6),
    Hotels(7),
    GasStations(8),
    BarsAndPubs(9),
    Groceries(10),
    Hairdresser(11);

    private final int headingCode;

    EniroCategory(int headingCode) {
        this.headingCode = headingCode;
    }

    public int getHeadingCode() {
        return headingCode;
    }
}
