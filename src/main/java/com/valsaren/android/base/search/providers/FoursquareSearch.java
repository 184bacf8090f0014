/*
 * Builds a venue search path from the query and position, and maps the service's JSON venues to
 * PoiItems, carrying the city, country, icon and offer text over.
 */
package com.valsaren.android.base.search.providers;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Foursquare venues for the query near the position, with their category icon and any special
 * offer.
 */
public class FoursquareSearch extends RemoteSearchProvider {

    /**
     * The field names match the JSON keys, because Gson binds fields by name.
     */
    private static class Response {
        List<Venue> venues;
    }

    private static class Venue {
        String name;
        double lat;
        double lng;
        String address;
        String city;
        String country;
        String iconUrl;
        String special;
    }

    /**
     * Passes the preference key for the base URL and the resource holding its default.
     */
    public FoursquareSearch() {
        super(R.string.setting_key_search_foursquare_url, R.string.settings_default_values_search_foursquare_url);
    }

    @Override
    protected String getPath(SearchRequest request) {
        // The query 'pizza hut' at 52.5, 13.4 gives
        // /venues/search?query=pizza+hut&ll=52.500000,13.400000.
        return "/venues/search?query=" + encode(request.query) + "&ll=" + position(request);
    }

    @Override
    protected List<PoiItem> parse(String json) {
        List<PoiItem> items = new ArrayList<>();
        for (Venue venue : GSON.fromJson(json, Response.class).venues) {
            PoiItem item = place(venue.name, venue.lat, venue.lng, venue.address);
            item.address.city = venue.city;
            item.address.country = venue.country;
            item.iconUrl = venue.iconUrl;
            // An offer object is made only when the venue has offer text; otherwise specialOffer
            // is left as PoiItem sets it.
            if (venue.special != null) {
                item.specialOffer = new PoiItem.SpecialOffer();
                item.specialOffer.message = venue.special;
            }
            items.add(item);
        }
        return items;
    }
}
