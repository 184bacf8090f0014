package com.valsaren.android.regular.search;

import com.valsaren.android.base.common.poi.models.PoiItem;

import java.util.List;

import evtavo.ValsarenControl;

/**
 * What the search screens ask of the one that runs them.
 */
public interface SearchDialogsListener {

    /** A result was chosen: clickIndex in poiItems, the list of its section. */
    void onItemSelected(List<PoiItem> poiItems, String query, int clickIndex);

    /** A query was chosen, to run in common search. */
    void onItemSelected(String query);

    /** The screen with this tag asks to be closed. */
    void onDialogCloseRequested(String tag, ValsarenControl.MapCoord position);

    /** A section was chosen in the common screen (or a TripAdvisor category in the TripAdvisor one). */
    void onSectionSelectedInCommonSearch(SearchId sectionType, ValsarenControl.MapCoord currentCoordinates, boolean showKeyboard);
}
