/*
 * Lists every result of one section, taken from the Search when the fragment is initialized, with
 * no header and no row cap. A confirmed long press deletes the pressed item as a favourite and
 * then runs the unchanged query again, so the list is rebuilt through onResultsChanged.
 * getResultsCount gives the number that CommonSearchFragment.needUpdate compares with its own
 * count.
 */
package com.valsaren.android.regular.search.fragments;

import androidx.appcompat.app.AlertDialog;

import com.valsaren.android.R;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.analytics.actions.ToggleFavourite;
import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.Search;
import com.valsaren.android.regular.search.SearchId;

import java.util.Collections;

import evtavo.ValsarenControl;

/**
 * One section's screen: all of its results. A long press on a favourite offers to delete it.
 */
public class SpecificSearchFragment extends BaseSearchFragment {

    private SearchId section;

    @Override
    public void initializeSearchFragment(Search search, double latitude, double longitude,
                                         ValsarenControl.MapCoord gpsPosition, boolean showKeyboard) {
        super.initializeSearchFragment(search, latitude, longitude, gpsPosition, showKeyboard);
        // Read here, so getTitleRes, which onViewCreated calls, needs initializeSearchFragment to
        // run first; otherwise section is null and getTitleRes throws.
        section = search.getSpecificSearcherId();
    }

    @Override
    protected int getTitleRes() {
        return section.getTitleRes();
    }

    @Override
    public void onResultsChanged() {
        // No headers and an Integer.MAX_VALUE cap, so adapter positions match indexes in
        // getSpecificResults(): position 4 is item 4.
        adapter.setSections(Collections.singletonMap(section, search.getSpecificResults()), false, Integer.MAX_VALUE);
    }

    public int getResultsCount() {
        return search.getSpecificResults().size();
    }

    @Override
    public boolean onLongClick(int position, String title) {
        // Captured before the dialog opens, so confirming deletes this item even if the list
        // changes in the meantime.
        PoiItem item = adapter.getPoiItem(position);
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.Search_DeleteFavourite_Question, title))
                .setPositiveButton(R.string.Search_Delete, (dialog, which) -> {
                    PoiItemHelper.deleteFavourite(item);
                    Analytics.getInstance().trackAction(new ToggleFavourite(item, false));
                    // Setting the same query again makes search produce fresh results without the
                    // deleted favourite.
                    search.setQuery(search.getQuery());
                })
                .setNegativeButton(R.string.Button_Cancel, null)
                .show();
        // True tells the caller the long press was handled.
        return true;
    }
}
