/*
 * Feeds the errors tab of the shared sent-reports list: the count and each report by index come
 * from the manager's sent-error accessors.
 */
package com.valsaren.android.regular.map_reports.sent_reports;

import evtavo.mapreports.MapReportsManager;

/** The "Errors" tab of "My reports". */
public class SentMapErrorsFragment extends SentMapReportsFragment {

    public static SentMapErrorsFragment newInstance() {
        return new SentMapErrorsFragment();
    }

    @Override
    protected int getCount(MapReportsManager manager) {
        return manager.getSentErrorsCount();
    }

    @Override
    protected MapReportsManager.SentReport getReport(MapReportsManager manager, int index) {
        // The base class asks for indexes from zero up to one less than getCount.
        return manager.getSentError(index);
    }
}
