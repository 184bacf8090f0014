/*
 * Runs one query across the search providers and keeps two result sets: a map of results per
 * common section, and a single list for the chosen section. setQuery picks runCommon or
 * runSpecific by mode. Each run cancels its own older requests, clears its results and sends new
 * SearchRequests, whose callbacks store the items and notify listeners. Answers reach the main
 * thread through SearchRequest, and a cancelled request's answer is dropped there, so only the
 * latest run fills the results.
 */
package com.valsaren.android.base.search;

import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.regular.search.SearchId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search over one provider per section. A new query cancels the requests still running for the
 * old one, so late answers never mix into the results. The common results are kept apart from the
 * specific ones, so they survive a visit to a section.
 */
public class SearchImpl implements Search {

    /** The sections whose providers a common search asks, in the order the common screen shows them. */
    public static final List<SearchId> COMMON_SECTIONS = Arrays.asList(SearchId.ADDRESSES, SearchId.POI,
            SearchId.FAVOURITES, SearchId.RECENTS, SearchId.CONTACTS, SearchId.W3W, SearchId.FOURSQUARE,
            SearchId.TRIPADVISOR_RESTAURANTS, SearchId.TRIPADVISOR_HOTELS, SearchId.TRIPADVISOR_TODO);

    /**
     * Kept as passed, not copied; a section with no entry here is skipped by both runs.
     */
    private final Map<SearchId, SearchProvider> providers;
    private final Map<SearchId, List<PoiItem>> commonResults = new EnumMap<>(SearchId.class);
    /**
     * The common requests not yet answered; each callback removes its own, and cancelCommon
     * cancels the rest.
     */
    private final List<SearchProvider.SearchRequest> commonRequests = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Starts empty and is replaced, not changed in place, by each run and each answer.
     */
    private List<PoiItem> specificResults = Collections.emptyList();
    private SearchProvider.SearchRequest specificRequest;
    private String query = "";
    /** The query the common sections last ran. */
    private String mSavedCommonSearchQuery = "";
    private double latitude;
    private double longitude;
    private SearchId specificSearcherId;
    private boolean specificMode;

    public SearchImpl(HashMap<SearchId, SearchProvider> providers) {
        this.providers = providers;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public void setQuery(String query) {
        // A null query becomes empty, which keeps getQuery from ever returning null.
        this.query = query == null ? "" : query;
        if (specificMode) {
            runSpecific();
        } else {
            runCommon();
        }
    }

    @Override
    public boolean isSpecificSearchMode() {
        return specificMode;
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setSpecificSearchMode(SearchId id) {
        specificMode = true;
        specificSearcherId = id;
        runSpecific();
    }

    @Override
    public void setCommonSearchMode() {
        specificMode = false;
        // Cancelled so that a late answer cannot overwrite the section's results; those results
        // and the section id stay as they were, and listeners are not told.
        if (specificRequest != null) {
            specificRequest.cancel();
        }
    }

    @Override
    public void resetCommonSearch() {
        cancelCommon();
        commonResults.clear();
        notifyListeners();
    }

    @Override
    public SearchId getSpecificSearcherId() {
        return specificSearcherId;
    }

    @Override
    public List<PoiItem> getCommonResults(SearchId id) {
        List<PoiItem> items = commonResults.get(id);
        return items == null ? Collections.emptyList() : items;
    }

    @Override
    public List<PoiItem> getSpecificResults() {
        return specificResults;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public String getmSavedCommonSearchQuery() {
        return mSavedCommonSearchQuery;
    }

    public void setmSavedCommonSearchQuery(String query) {
        mSavedCommonSearchQuery = query == null ? "" : query;
    }

    private void runCommon() {
        // Order matters: cancelling first keeps an old answer from landing in the map that is
        // cleared next.
        cancelCommon();
        commonResults.clear();
        // Remembers which query these common results belong to.
        mSavedCommonSearchQuery = query;
        for (SearchId id : COMMON_SECTIONS) {
            SearchProvider provider = providers.get(id);
            if (provider != null) {
                SearchProvider.SearchRequest request = new SearchProvider.SearchRequest(query, latitude, longitude, (r, items) -> {
                    // Callbacks run on the main thread after runCommon has returned, because
                    // SearchRequest posts them, so each provider's items replace only its own
                    // section's entry.
                    commonRequests.remove(r);
                    commonResults.put(id, items);
                    notifyListeners();
                });
                commonRequests.add(request);
                provider.performRequest(request);
            }
        }
        // Tells listeners at once that the sections are empty; each provider's answer notifies
        // them again.
        notifyListeners();
    }

    private void runSpecific() {
        if (specificRequest != null) {
            specificRequest.cancel();
        }
        specificResults = Collections.emptyList();
        // With no section chosen, or no provider for it, no request is made and the results stay
        // empty.
        SearchProvider provider = providers.get(specificSearcherId);
        if (provider != null) {
            specificRequest = new SearchProvider.SearchRequest(query, latitude, longitude, (r, items) -> {
                specificResults = items;
                notifyListeners();
            });
            provider.performRequest(specificRequest);
        }
        notifyListeners();
    }

    private void cancelCommon() {
        for (SearchProvider.SearchRequest request : commonRequests) {
            request.cancel();
        }
        commonRequests.clear();
    }

    private void notifyListeners() {
        // Iterates over a copy so that a listener may add or remove listeners from inside
        // onResultsChanged.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onResultsChanged();
        }
    }
}
