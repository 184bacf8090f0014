package com.valsaren.android.base.search;

import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.regular.search.SearchId;

import java.util.List;

/**
 * A search around a position. In common mode a query runs in every section of the common screen;
 * in specific mode only in the one section chosen. Listeners hear of every change of results.
 */
public interface Search {

    interface Listener {
        void onResultsChanged();
    }

    /** Never null. */
    String getQuery();

    /** Runs the query, at once, in the sections of the current mode. */
    void setQuery(String query);

    boolean isSpecificSearchMode();

    void setLocation(double latitude, double longitude);

    double getLatitude();

    double getLongitude();

    /** Switches to the section and runs the current query in it. */
    void setSpecificSearchMode(SearchId id);

    /** Back to the common sections, whose results stay as they were. */
    void setCommonSearchMode();

    /** Drops the common results and the requests still running for them. */
    void resetCommonSearch();

    /** The section of specific mode (kept after returning to common mode), or null. */
    SearchId getSpecificSearcherId();

    /** The results of the section in common mode; empty when it has none (yet). */
    List<PoiItem> getCommonResults(SearchId id);

    List<PoiItem> getSpecificResults();

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
