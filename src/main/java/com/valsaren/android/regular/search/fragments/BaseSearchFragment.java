/*
 * Connects a Search model to a search box and a SearchAdapter. initializeSearchFragment must run
 * before the view is created, because onViewCreated reads search and the stored position.
 * onViewCreated sets up the box and the list, registers this fragment as a Search listener and
 * fills the list once; onDestroyView unregisters it. Typed text goes to search.setQuery, and
 * results come back through each subclass's onResultsChanged, which calls adapter.setSections.
 * Taps come back as adapter positions through onItemClick, and the settingText flag keeps text
 * written by code from being run as a query.
 */
package com.valsaren.android.regular.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.R;
import com.valsaren.android.base.common.ads.AdvertHolder;
import com.valsaren.android.base.common.ads.AdvertManager;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.analytics.actions.SelectSearchResult;
import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.BaseClickableViewHolder;
import com.valsaren.android.base.search.Search;
import com.valsaren.android.regular.search.EditTextSearchInput;
import com.valsaren.android.regular.search.SearchDialogsListener;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.search.SearchInputListener;
import com.valsaren.android.regular.search.SearchItemViewHolder;
import com.valsaren.android.regular.search.adapters.SearchAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import evtavo.ValsarenControl;

/**
 * A search screen: a search box over a list of results, with a close button. Typing runs the
 * query; a tapped header opens its section, a tapped result becomes a recent place and is handed
 * to the SearchDialogsListener. Retained, like the controller that sets it up.
 */
public abstract class BaseSearchFragment extends Fragment implements SearchInputListener, Search.Listener,
        BaseClickableViewHolder.ClickListener, SearchItemViewHolder.LongClickListener {

    /**
     * Set only by initializeSearchFragment; it must not be null by the time onViewCreated runs.
     */
    protected Search search;
    protected SearchAdapter adapter;
    private double latitude;
    private double longitude;
    private ValsarenControl.MapCoord gpsPosition;
    private boolean showKeyboard;
    /**
     * Read in onDestroyView to decide whether to hide the keyboard and pass the banner on.
     */
    private boolean closing;
    /**
     * True only while setInputText writes the box, so the onTextChange echo of that write is
     * ignored.
     */
    private boolean settingText;
    /**
     * Starts as an empty reference, so get() returns null and taps and close are ignored until a
     * listener is set; being weak, it does not keep the listener from being collected.
     */
    private WeakReference<SearchDialogsListener> dialogsListener = new WeakReference<>(null);
    private SearchAdapter.SearchHeaderClickListener headerClickListener;
    private EditTextSearchInput searchInput;

    public void initializeSearchFragment(Search search, double latitude, double longitude,
                                         ValsarenControl.MapCoord gpsPosition, boolean showKeyboard) {
        this.search = search;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsPosition = gpsPosition;
        this.showKeyboard = showKeyboard;
    }

    public void setSearchDialogsListener(WeakReference<SearchDialogsListener> listener) {
        dialogsListener = listener;
    }

    public void setSearchHeaderClickListener(SearchAdapter.SearchHeaderClickListener listener) {
        headerClickListener = listener;
    }

    /** Set when the screen is being closed (not just torn down): its keyboard goes with it. */
    public void setIsClosing(boolean closing) {
        this.closing = closing;
    }

    public void clearFocus() {
        if (searchInput != null) {
            searchInput.clearFocus();
        }
    }

    protected abstract int getTitleRes();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and so the search, position and listeners that were passed in by
        // method calls, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = view.findViewById(R.id.search_input);
        // Restores the box from the current query before the listener is attached; the settingText
        // guard also stops it from running again.
        setInputText(search.getQuery());
        searchInput.setHint(getString(R.string.Hud_SearchHint));
        searchInput.setSearchInputListener(this);
        ((TextView) view.findViewById(R.id.search_title)).setText(getTitleRes());
        // Sends the fragment's tag and its stored position, not the GPS fix; if the listener is
        // gone, nothing happens.
        view.findViewById(R.id.search_close).setOnClickListener(v -> {
            SearchDialogsListener listener = dialogsListener.get();
            if (listener != null) {
                listener.onDialogCloseRequested(getTag(), getPosition());
            }
        });
        RecyclerView list = view.findViewById(R.id.search_results);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A new adapter for each view, with this fragment as both the click and the long-click
        // listener.
        adapter = new SearchAdapter(this, this, EvtaVo.getInstance().getValsarenControl());
        adapter.setPosition(latitude, longitude, gpsPosition);
        list.setAdapter(adapter);
        // Registering before the direct onResultsChanged call means results already held by search
        // show at once, and later changes arrive too.
        search.addListener(this);
        onResultsChanged();
        if (showKeyboard) {
            searchInput.focusInput();
        }
        showAdvert();
    }

    /** The search screens share one banner: the screen on top shows it, while ads are shown. */
    private void showAdvert() {
        if (AdvertManager.getInstance().shouldShowAdvert()) {
            // The activity must implement AdvertHolder.AdHolder, or the cast throws
            // ClassCastException.
            AdvertManager.getInstance().addAdToContainer(((AdvertHolder.AdHolder) requireActivity()).getAdvertHolder().getSearchAd(),
                    requireView().findViewById(R.id.search_ad_container));
        }
    }

    @Override
    public void onDestroyView() {
        // Stops result changes from reaching an adapter whose list view is gone.
        search.removeListener(this);
        if (closing) {
            searchInput.setImeVisibility(false);
            // The screen below, on top again, takes the banner back.
            List<Fragment> screens = getParentFragmentManager().getFragments();
            // Walks the manager's fragments from the end and gives the banner to the first search
            // screen it finds that still has a view.
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i) instanceof BaseSearchFragment && screens.get(i).getView() != null) {
                    ((BaseSearchFragment) screens.get(i)).showAdvert();
                    break;
                }
            }
        }
        // Cleared so clearFocus and setInputText do nothing while there is no view.
        searchInput = null;
        super.onDestroyView();
    }

    /** Puts text in the search box without running it. */
    protected void setInputText(String text) {
        if (searchInput != null) {
            settingText = true;
            searchInput.setQuery(text);
            settingText = false;
        }
    }

    protected ValsarenControl.MapCoord getPosition() {
        // Built from the stored latitude and longitude, never from gpsPosition.
        return new ValsarenControl.MapCoord(latitude, longitude);
    }

    @Override
    public void onItemClick(int position) {
        SearchDialogsListener listener = dialogsListener.get();
        if (listener == null) {
            return;
        }
        if (adapter.isHeader(position)) {
            SearchId section = adapter.getItemType(position);
            // With no header listener the section opens straight away; otherwise it opens only if
            // the listener returns true.
            if (headerClickListener == null || headerClickListener.onHeaderClickItem(SearchAdapter.whatButton.MORE, getPosition())) {
                listener.onSectionSelectedInCommonSearch(section, getPosition(), false);
            }
        } else {
            PoiItem item = adapter.getPoiItem(position);
            // The item is added to recents and tracked before the handoff, and the receiver gets
            // the whole section list with the row's index in it.
            PoiItemHelper.addToRecents(item);
            Analytics.getInstance().trackAction(new SelectSearchResult(item));
            listener.onItemSelected(adapter.getPoiItems(position), search.getQuery(), adapter.getIndexInSection(position));
        }
    }

    @Override
    public boolean onLongClick(int position, String title) {
        // Long presses are not handled here; SpecificSearchFragment overrides this.
        return false;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTextChange(String text) {
        // Skips writes made by setInputText and text equal to the current query, so restoring the
        // same text does not run it again.
        if (!settingText && !text.equals(search.getQuery())) {
            search.setQuery(text);
        }
    }

    @Override
    public void onTextSubmit(String text) {
        // Runs the text even when it equals the current query, unlike onTextChange.
        search.setQuery(text);
    }

    @Override
    public void onTextDelete() {
        // The emptied text has run already (onTextChange).
    }
}
