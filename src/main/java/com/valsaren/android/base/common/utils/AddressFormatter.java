package com.valsaren.android.base.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.common.poi.models.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of places for lists.
 */
public class AddressFormatter {

    /**
     * A named place: its name, and under it the street with number and the city, each left out
     * when the name already says it. A place without a name as PoiItemHelper shows it.
     */
    public static Pair<String, String> getPoiItemInfoInTwoLineMode(PoiItem poiItem, Context context) {
        if (TextUtils.isEmpty(poiItem.name)) {
            PoiItemHelper.DisplayedInfo info = new PoiItemHelper.DisplayedInfo();
            PoiItemHelper.fillDisplayedInfo(context, poiItem.location, poiItem.address, info);
            return new Pair<>(info.name, info.description);
        }
        List<String> parts = new ArrayList<>();
        if (poiItem.address != null) {
            String street = TextUtils.isEmpty(poiItem.address.houseNumber) ? poiItem.address.street
                    : poiItem.address.street + " " + poiItem.address.houseNumber;
            for (String part : new String[]{street, poiItem.address.city}) {
                if (!TextUtils.isEmpty(part) && !part.equals(poiItem.name)) {
                    parts.add(part);
                }
            }
        }
        return new Pair<>(poiItem.name, TextUtils.join(", ", parts));
    }
}
