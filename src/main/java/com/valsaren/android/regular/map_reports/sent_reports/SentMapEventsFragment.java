/*
 * Feeds the events tab of the shared sent-reports list: the count and each report by index come
 * from the manager's sent-event accessors.
 */
package com.valsaren.android.regular.map_reports.sent_reports;

import evtavo.mapreports.MapReportsManager;

/** The "Events" tab of "My reports". */
public class SentMapEventsFragment extends SentMapReportsFragment {

    public static SentMapEventsFragment newInstance() {
        return new SentMapEventsFragment();
    }

    @Override
    protected int getCount(MapReportsManager manager) {
        return manager.getSentEventsCount();
    }

    @Override
    protected MapReportsManager.SentReport getReport(MapReportsManager manager, int index) {
        // The base class asks for indexes from zero up to one less than getCount.
        return manager.getSentEvent(index);
    }
}
