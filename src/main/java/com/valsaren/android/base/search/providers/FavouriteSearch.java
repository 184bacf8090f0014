package com.valsaren.android.base.search.providers;

import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.search.SearchProvider;

/**
 * The user's favourites whose name or address holds the query (all of them for an empty query),
 * the most recently saved first.
 */
public class FavouriteSearch extends SearchProvider {

    @Override
    protected void performRequest(SearchRequest request) {
        request.onCompleted(PoiItemHelper.findSavedPlaces(Favorite.getAll(), request.query));
    }
}
