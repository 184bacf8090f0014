package com.valsaren.android.base.search.providers;

import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.search.SearchProvider;

/**
 * The places chosen in search before whose name or address holds the query (all of them for an
 * empty query), the latest first.
 */
public class RecentPlacesSearch extends SearchProvider {

    @Override
    protected void performRequest(SearchRequest request) {
        request.onCompleted(PoiItemHelper.findSavedPlaces(Recent.getAll(), request.query));
    }
}
