/*
 * Flattens a map of sections into adapter positions using two parallel lists: for position i,
 * rowSections holds the section and rowIndexes holds the index into that section's list, or -1 for
 * a header. setSections rebuilds both lists and refreshes the whole list. View holders then call
 * back through the SearchInfoProvider methods with their position to read items, the section and
 * the reference position. Rows follow the map's iteration order, so callers pass a LinkedHashMap
 * or a singletonMap to get a fixed order. Until setSections runs, the lists are empty and
 * getItemCount is 0.
 */
package com.valsaren.android.regular.search.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.BaseClickableViewHolder;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.search.SearchItemViewHolder;
import com.valsaren.android.regular.search.SearchTripAdvisorItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import evtavo.ValsarenControl;

/**
 * The rows of a search screen: for each section given, a header (when headers are shown) and up
 * to maxRows results; TripAdvisor results in their own rows. Taps on headers and rows go to one
 * ClickListener with the position; isHeader tells them apart.
 */
public class SearchAdapter extends RecyclerView.Adapter<BaseClickableViewHolder> implements SearchItemViewHolder.SearchInfoProvider {

    /** The buttons of a section header. */
    public enum whatButton {
        /** Opens the section. */
        MORE
    }

    /** Hears header buttons; true lets the button do its work. */
    public interface SearchHeaderClickListener {
        /**
         * BaseSearchFragment passes MORE and the screen's position, and it opens the section only
         * when this returns true.
         */
        boolean onHeaderClickItem(SearchAdapter.whatButton button, ValsarenControl.MapCoord mapCoord);
    }

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates one layout for each.
     */
    private static final int HEADER = 0;
    private static final int ROW = 1;
    private static final int TRIP_ADVISOR_ROW = 2;

    private final BaseClickableViewHolder.ClickListener clickListener;
    private final SearchItemViewHolder.LongClickListener longClickListener;
    private final ValsarenControl valsarenControl;
    /**
     * Always the same size as rowIndexes; both are cleared and refilled together in setSections.
     */
    private final List<SearchId> rowSections = new ArrayList<>();
    /** The row's index in its section's list; -1 for a header. */
    private final List<Integer> rowIndexes = new ArrayList<>();
    /**
     * Stored by reference, not copied, so getPoiItems and the header count read the caller's lists
     * as they are when a row is bound.
     */
    private Map<SearchId, List<PoiItem>> sections = Collections.emptyMap();
    private double latitude;
    private double longitude;
    private ValsarenControl.MapCoord gpsPosition;

    public SearchAdapter(BaseClickableViewHolder.ClickListener clickListener,
                         SearchItemViewHolder.LongClickListener longClickListener, ValsarenControl valsarenControl) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.valsarenControl = valsarenControl;
    }

    /** The position distances are measured from: the GPS fix, else latitude and longitude. */
    public void setPosition(double latitude, double longitude, ValsarenControl.MapCoord gpsPosition) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsPosition = gpsPosition;
    }

    /**
     * Example: {CONTACTS: 5 items, TRIPADVISOR: 0 items}, showHeaders true, maxRows 3 gives five
     * positions: CONTACTS header (-1), CONTACTS 0, 1, 2, then the TRIPADVISOR header (-1).
     */
    public void setSections(Map<SearchId, List<PoiItem>> sections, boolean showHeaders, int maxRows) {
        this.sections = sections;
        rowSections.clear();
        rowIndexes.clear();
        for (Map.Entry<SearchId, List<PoiItem>> section : sections.entrySet()) {
            if (showHeaders) {
                rowSections.add(section.getKey());
                rowIndexes.add(-1);
            }
            // The cap is Math.min of maxRows and the list size: maxRows 0 leaves only the headers,
            // and Integer.MAX_VALUE shows every item.
            for (int i = 0; i < Math.min(maxRows, section.getValue().size()); i++) {
                rowSections.add(section.getKey());
                rowIndexes.add(i);
            }
        }
        // A full refresh, because every position can change meaning when the sections change.
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return rowIndexes.get(position) < 0;
    }

    /** The row's index in getPoiItems(position). */
    public int getIndexInSection(int position) {
        return rowIndexes.get(position);
    }

    @Override
    public int getItemCount() {
        return rowSections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so a TripAdvisor section's header still uses the HEADER
        // layout.
        return isHeader(position) ? HEADER : rowSections.get(position).isTripAdvisor() ? TRIP_ADVISOR_ROW : ROW;
    }

    @NonNull
    @Override
    public BaseClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_search_header, parent, false));
        } else if (viewType == TRIP_ADVISOR_ROW) {
            return new SearchTripAdvisorItemViewHolder(inflater.inflate(R.layout.item_search_tripadvisor, parent, false),
                    clickListener, this, parent.getContext());
        }
        // ROW covers every result row whose section is not a TripAdvisor one.
        return new SearchItemViewHolder(inflater.inflate(R.layout.item_search_result, parent, false), clickListener,
                longClickListener, this, true, valsarenControl);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseClickableViewHolder holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public PoiItem getPoiItem(int i) {
        // Meant for result rows: it takes the row's section list and indexes it with the stored
        // index.
        return getPoiItems(i).get(rowIndexes.get(i));
    }

    @Override
    public List<PoiItem> getPoiItems(int i) {
        // Returns the row's whole section list, so it also works for a header position.
        return sections.get(rowSections.get(i));
    }

    @Override
    public double getCurrentLatitude() {
        return latitude;
    }

    @Override
    public double getCurrentLongitude() {
        return longitude;
    }

    @Override
    public ValsarenControl.MapCoord getGpsPosition() {
        return gpsPosition;
    }

    @Override
    public long getRecentDate(int i) {
        return getPoiItem(i).date;
    }

    @Override
    public SearchId getItemType(int i) {
        return rowSections.get(i);
    }

    private class HeaderViewHolder extends BaseClickableViewHolder {
        private final TextView title;
        private final TextView count;

        HeaderViewHolder(View itemView) {
            super(itemView, clickListener);
            title = itemView.findViewById(R.id.header_title);
            count = itemView.findViewById(R.id.header_count);
        }

        @Override
        public void onBindView(int position) {
            SearchId id = rowSections.get(position);
            // The count is the size of the whole section, not the number of rows shown: 7 contacts
            // capped at 3 rows still show "7". An empty section, such as the TripAdvisor entries
            // passed with empty lists, shows blank text instead of "0".
            int size = sections.get(id).size();
            title.setText(id.getTitleRes());
            count.setText(size == 0 ? "" : String.valueOf(size));
        }
    }
}
