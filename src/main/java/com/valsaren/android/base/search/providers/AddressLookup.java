/*
 * Turns a query into engine address records near the request position and hands them over as
 * PoiItems; the lookup runs on the calling thread, and the request posts the answer to the main
 * thread.
 */
package com.valsaren.android.base.search.providers;

import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.SearchProvider;

import java.util.ArrayList;
import java.util.List;

import evtavo.ValsarenControl;

/**
 * Addresses (cities, streets, houses) from the engine's offline maps, nearest first.
 */
public class AddressLookup extends SearchProvider {

    /**
     * Caps the number of records asked of the engine.
     */
    private static final int MAX_COUNT = 20;

    /**
     * Until this is set, every request is answered with no results.
     */
    private ValsarenControl valsarenControl;

    public void setValsarenControl(ValsarenControl valsarenControl) {
        this.valsarenControl = valsarenControl;
    }

    @Override
    protected void performRequest(SearchRequest request) {
        List<PoiItem> items = new ArrayList<>();
        // A blank query skips the engine and answers with an empty list.
        if (valsarenControl != null && !request.query.trim().isEmpty()) {
            for (ValsarenControl.AddressRecord record : valsarenControl.searchAddresses(request.query,
                    new ValsarenControl.MapCoord(request.latitude, request.longitude), MAX_COUNT)) {
                PoiItem item = new PoiItem();
                item.name = record.name;
                item.location = record.location;
                item.address = record.address;
                item.recordType = record.type;
                items.add(item);
            }
        }
        request.onCompleted(items);
    }
}
