package com.valsaren.android.base.common.poi;

import android.content.Context;
import android.text.TextUtils;

import com.valsaren.android.base.common.database.entity.SavedPlace;
import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.base.common.poi.models.PoiItem;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evtavo.ValsarenControl;

/**
 * How a place is shown (a title and a line under it), and how search finds and keeps places.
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
            out.description = TextUtils.isEmpty(address.city) ? TextUtils.isEmpty(address.country) ? "" : address.country
                    : TextUtils.isEmpty(address.country) ? address.city : address.city + ", " + address.country;
        } else {
            out.name = String.format(Locale.US, "%.5f, %.5f", location.lat, location.lon);
            out.description = address == null || address.city == null ? "" : address.city;
        }
    }

    /** The saved places whose name or address holds every word of the query; all for an empty one. */
    public static List<PoiItem> findSavedPlaces(List<? extends SavedPlace> places, String query) {
        List<PoiItem> items = new ArrayList<>();
        for (SavedPlace place : places) {
            PoiItem item = new PoiItem();
            item.name = place.name;
            item.location = new ValsarenControl.MapCoord(place.latitude, place.longitude);
            item.address = place.address;
            item.date = place.date.getTime();
            if (matches(item, query)) {
                items.add(item);
            }
        }
        return items;
    }

    /** Case and accents aside, as the engine's search: "cafe" matches "Café". */
    static boolean matches(PoiItem item, String query) {
        ValsarenControl.Address a = item.address == null ? new ValsarenControl.Address() : item.address;
        String text = fold(item.name + " " + a.street + " " + a.houseNumber + " " + a.city);
        for (String word : fold(query).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The chosen place becomes the latest recent one; an older entry of the same place goes. */
    public static void addToRecents(PoiItem item) {
        if (item.location == null) {
            return;
        }
        for (Recent recent : Recent.getAll()) {
            if (isPlace(recent, item)) {
                recent.delete();
            }
        }
        save(new Recent(), item);
    }

    /** The place, which has a location, becomes a favourite. */
    public static void addFavourite(PoiItem item) {
        save(new Favorite(), item);
    }

    public static boolean isFavourite(PoiItem item) {
        for (Favorite favorite : Favorite.getAll()) {
            if (isPlace(favorite, item)) {
                return true;
            }
        }
        return false;
    }

    private static void save(SavedPlace place, PoiItem item) {
        place.name = item.name;
        place.latitude = item.location.lat;
        place.longitude = item.location.lon;
        place.address = item.address;
        place.save();
    }

    public static void deleteFavourite(PoiItem item) {
        for (Favorite favorite : Favorite.getAll()) {
            if (isPlace(favorite, item)) {
                favorite.delete();
            }
        }
    }

    private static boolean isPlace(SavedPlace place, PoiItem item) {
        return TextUtils.equals(place.name, item.name) && item.location != null
                && place.latitude == item.location.lat && place.longitude == item.location.lon;
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
