/*
 * Ignores the search's results and always shows three fixed TripAdvisor category headers with no
 * rows under them. A tapped header opens its category through BaseSearchFragment.onItemClick, like
 * any section header.
 */
package com.valsaren.android.regular.search.fragments;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.regular.search.SearchId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The TripAdvisor screen: its kinds of places, each opening its own results.
 */
public class TripAdvisorSearchFragment extends BaseSearchFragment {

    @Override
    protected int getTitleRes() {
        return R.string.Search_TripAdvisor;
    }

    @Override
    public void onResultsChanged() {
        Map<SearchId, List<PoiItem>> categories = new LinkedHashMap<>();
        categories.put(SearchId.TRIPADVISOR_HOTELS, Collections.emptyList());
        categories.put(SearchId.TRIPADVISOR_RESTAURANTS, Collections.emptyList());
        categories.put(SearchId.TRIPADVISOR_TODO, Collections.emptyList());
        // A maxRows of 0 with empty lists gives exactly three header positions, each with a blank
        // count.
        adapter.setSections(categories, true, 0);
    }
}
