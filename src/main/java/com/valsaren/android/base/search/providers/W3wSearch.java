/*
 * Turns a query into what3words suggestions near the current position. isEnabled switches the
 * provider on or off by the What3WordsEnabled preference. getPath builds the autosuggest path,
 * with the encoded query as input and the position as focus. parse turns each suggestion into a
 * PoiItem named by its three words, with its country and nearest place attached.
 */
package com.valsaren.android.base.search.providers;

import android.content.Context;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * what3words addresses suggested for the query around the position, while what3words is enabled
 * in the settings.
 */
public class W3wSearch extends RemoteSearchProvider {

    private static class Response {
        List<Suggestion> suggestions;
    }

    private static class Suggestion {
        String words;
        String nearestPlace;
        String country;
        double lat;
        double lng;
    }

    public W3wSearch() {
        super(R.string.setting_key_search_w3w_url, R.string.settings_default_values_search_w3w_url);
    }

    @Override
    protected boolean isEnabled(Context context) {
        // The preferences are opened on each call, so a change to the setting counts at the next
        // check.
        return PreferencesUtils.getBoolean(PreferencesUtils.createSharedPreferences(context), SettingsKeys.What3WordsEnabled);
    }

    @Override
    protected String getPath(SearchRequest request) {
        return "/autosuggest?input=" + encode(request.query) + "&focus=" + position(request);
    }

    @Override
    protected List<PoiItem> parse(String json) {
        List<PoiItem> items = new ArrayList<>();
        Response response = GSON.fromJson(json, Response.class);
        for (Suggestion suggestion : response.suggestions) {
            // No address is passed here, yet the next line writes the country into item.address,
            // so this needs place to create an address object.
            PoiItem item = place(suggestion.words, suggestion.lat, suggestion.lng, null);
            item.address.country = suggestion.country;
            item.w3wData = PoiItem.W3wData.create(true, suggestion.nearestPlace);
            items.add(item);
        }
        return items;
    }
}
