package com.valsaren.android.base.common.poi;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import evtavo.ValsarenControl;

/**
 * How a place is shown: a title and a line under it.
 */
public class PoiItemHelper {

    public static class DisplayedInfo {
        public String name;
        public String description;
    }

    /**
     * The street and number as the title and the city and country under it; without a street, the
     * coordinates as the title.
     */
    public static void fillDisplayedInfo(Context context, ValsarenControl.MapCoord location,
                                         ValsarenControl.Address address, DisplayedInfo out) {
        if (address != null && !TextUtils.isEmpty(address.street)) {
            out.name = TextUtils.isEmpty(address.houseNumber) ? address.street : address.street + " " + address.houseNumber;
            out.description = TextUtils.isEmpty(address.country) ? address.city
                    : TextUtils.isEmpty(address.city) ? address.country : address.city + ", " + address.country;
        } else {
            out.name = String.format(Locale.US, "%.5f, %.5f", location.lat, location.lon);
            out.description = address == null ? "" : address.city;
        }
    }
}
