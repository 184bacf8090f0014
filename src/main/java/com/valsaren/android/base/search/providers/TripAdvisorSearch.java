/*
 * Searches TripAdvisor for one category of places, fixed when the provider is built. getPath
 * builds the request path from that category, the encoded query and the request's position. parse
 * turns the JSON reply into PoiItems, each carrying its TripAdvisor ranking text, rating image
 * URL, price level and review count. The service URL comes from a settings key and its default,
 * given to RemoteSearchProvider.
 */
package com.valsaren.android.base.search.providers;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.in_car.search.common.models.holders.TripAdvisorSearchHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * TripAdvisor places of one kind (hotels, restaurants or things to do) for the query near the
 * position, with their ranking, rating, price level and number of reviews.
 */
public class TripAdvisorSearch extends RemoteSearchProvider {

    /**
     * GSON fills these classes from the reply; a key the reply lacks leaves its field null or 0.
     */
    private static class Response {
        List<Place> data;
    }

    private static class Place {
        String name;
        double latitude;
        double longitude;
        String address;
        String ranking;
        String ratingImageUrl;
        String priceLevel;
        int numReviews;
    }

    private final TripAdvisorSearchHolder.TripAdvisorTypes type;

    public TripAdvisorSearch(TripAdvisorSearchHolder.TripAdvisorTypes type) {
        super(R.string.setting_key_search_tripadvisor_url, R.string.settings_default_values_search_tripadvisor_url);
        this.type = type;
    }

    @Override
    protected String getPath(SearchRequest request) {
        // HOTELS and RESTAURANTS name their own paths; any other type, THINGS_TO_DO included, maps
        // to attractions. For example, RESTAURANTS gives /restaurants/search?q= followed by the
        // encoded query, then &latLong= and the position.
        String category = type == TripAdvisorSearchHolder.TripAdvisorTypes.HOTELS ? "hotels"
                : type == TripAdvisorSearchHolder.TripAdvisorTypes.RESTAURANTS ? "restaurants" : "attractions";
        return "/" + category + "/search?q=" + encode(request.query) + "&latLong=" + position(request);
    }

    @Override
    protected List<PoiItem> parse(String json) {
        List<PoiItem> items = new ArrayList<>();
        // The reply must hold a data list: when it is absent the loop meets null and throws
        // NullPointerException.
        for (Place found : GSON.fromJson(json, Response.class).data) {
            PoiItem item = place(found.name, found.latitude, found.longitude, found.address);
            item.tripAdvisorData = new PoiItem.TripAdvisorData();
            item.tripAdvisorData.rankingText = found.ranking;
            item.tripAdvisorData.ratingImageUrl = found.ratingImageUrl;
            item.tripAdvisorData.priceLevel = found.priceLevel;
            item.tripAdvisorData.reviewCount = found.numReviews;
            items.add(item);
        }
        return items;
    }
}
