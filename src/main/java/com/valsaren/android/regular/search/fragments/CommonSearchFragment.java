package com.valsaren.android.regular.search.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.SearchImpl;
import com.valsaren.android.regular.search.SearchId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The first search screen: the few best results of every section that has any, each under a
 * header that opens the section, and the TripAdvisor header always.
 */
public class CommonSearchFragment extends BaseSearchFragment {

    private static final int MAX_ROWS = 3;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opened again, the query runs afresh around the new position (and sees new recents).
        if (!search.isSpecificSearchMode()) {
            search.setQuery(search.getQuery());
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.MainMenu_Search;
    }

    @Override
    public void onResultsChanged() {
        Map<SearchId, List<PoiItem>> sections = new LinkedHashMap<>();
        for (SearchId id : SearchImpl.COMMON_SECTIONS) {
            if (!search.getCommonResults(id).isEmpty()) {
                sections.put(id, search.getCommonResults(id));
            }
        }
        sections.put(SearchId.TRIPADVISOR, Collections.emptyList());
        adapter.setSections(sections, true, MAX_ROWS);
    }

    public void setSearchInputText(String text) {
        setInputText(text);
    }

    public void submitSearchInputText(String text) {
        search.setQuery(text);
    }

    /** True when the section here shows more results than the section's own screen has: some were deleted there. */
    public boolean needUpdate(int specificResultsCount, SearchId id) {
        return search.getCommonResults(id).size() > specificResultsCount;
    }
}
