/*
 * Lists one kind of sent map report. Once the view exists, it takes the report manager from the
 * hosting activity and copies every report into a list, using the subclass's getCount and
 * getReport. It then shows the list with the platform's two-line row: the category on the first
 * line, and the comment with the send date and time on the second.
 */
package com.valsaren.android.regular.map_reports.sent_reports;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.valsaren.android.base.BaseValsarenActivity;

import java.util.ArrayList;
import java.util.List;

import evtavo.mapreports.MapReportsManager;

/**
 * A tab of "My reports": the sent reports of one kind, one row each (what, then comment and date).
 */
public abstract class SentMapReportsFragment extends ListFragment {

    protected abstract int getCount(MapReportsManager manager);

    protected abstract MapReportsManager.SentReport getReport(MapReportsManager manager, int index);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity has to be a BaseValsarenActivity, or this cast fails.
        MapReportsManager manager = ((BaseValsarenActivity) requireActivity()).getMapReportsManager();
        List<MapReportsManager.SentReport> reports = new ArrayList<>();
        // getCount is called again on each pass, so the loop uses the count as it stands at that
        // step. A count of zero gives an empty list.
        for (int i = 0; i < getCount(manager); i++) {
            reports.add(getReport(manager, i));
        }
        setListAdapter(new ArrayAdapter<MapReportsManager.SentReport>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, reports) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The base adapter puts the item's toString into text1. The lines below then
                // overwrite both text views.
                View row = super.getView(position, convertView, parent);
                // report.time is formatted by DateUtils as milliseconds, showing both date and
                // time. The newline puts the comment and the date on separate lines of text2.
                MapReportsManager.SentReport report = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(report.category);
                ((TextView) row.findViewById(android.R.id.text2)).setText(report.comment + "\n"
                        + DateUtils.formatDateTime(getContext(), report.time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
                return row;
            }
        });
    }
}
