/*
 * Starts an engine lookup for each non-blank query. The places the engine reports one by one are
 * collected into a fresh list, which goes to the request once the engine says it has finished.
 * Only one lookup is kept, and starting another cancels it.
 */
package com.valsaren.android.base.search.providers;

import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.SearchProvider;

import java.util.ArrayList;
import java.util.List;

import evtavo.ValsarenControl;
import evtavo.ValsarenPrivateApi;

/**
 * Places of every category from the engine's offline maps whose name holds the query, nearest
 * first. A new request stops the engine's lookup of the previous one.
 */
public class PoiLookup extends SearchProvider {

    private static final int MAX_COUNT = 20;
    /**
     * Places farther than 50 km from the request position are not asked for.
     */
    private static final double MAX_DISTANCE_METERS = 50000;

    private final ValsarenControl valsarenControl;
    private ValsarenPrivateApi.PrivatePoiLookupCallback lookup;

    public PoiLookup(ValsarenControl valsarenControl) {
        this.valsarenControl = valsarenControl;
    }

    @Override
    protected void performRequest(SearchRequest request) {
        // Done before the blank check, so clearing the query also stops a running lookup.
        if (lookup != null) {
            lookup.cancelLookup();
            lookup = null;
        }
        List<PoiItem> items = new ArrayList<>();
        if (request.query.trim().isEmpty()) {
            request.onCompleted(items);
            return;
        }
        lookup = new ValsarenPrivateApi.PrivatePoiLookupCallback() {
            @Override
            public void onPoiLookupItemAdded(ValsarenControl.PoiItem found) {
                PoiItem item = new PoiItem();
                item.name = found.name;
                item.location = found.location;
                // The engine gives one category per place, and its address text becomes the
                // street.
                item.categories.add(found.categoryId);
                item.address = new ValsarenControl.Address();
                item.address.street = found.address;
                items.add(item);
            }

            @Override
            public void onPoiLookupFinished() {
                // Items reach the request only here, never one at a time.
                request.onCompleted(items);
            }
        };
        valsarenControl.getPrivateApi().startPoiSearch(lookup, request.query,
                new ValsarenControl.MapCoord(request.latitude, request.longitude), ValsarenPrivateApi.PoiGroup.None,
                MAX_COUNT, MAX_DISTANCE_METERS);
    }
}
