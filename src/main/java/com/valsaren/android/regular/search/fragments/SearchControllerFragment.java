/*
 * Headless fragment that builds one shared Search over a map of providers keyed by SearchId and
 * stacks search screens into the parent fragment manager's search placeholder. The screens are of
 * four kinds: common, specific, TripAdvisor section and TripAdvisor category. Every open screen is
 * kept in mFragments under its tag, and open and close keep that map in step with the fragment
 * transactions. The host activity is told on each open and again when the map becomes empty. Child
 * screens call back through SearchDialogsListener to pick items, close themselves or drill into a
 * section. The RefreshSearchDialog callbacks decide whether the common screen re-runs with the
 * query typed in a specific screen. Static TripAdvisor flags record which TripAdvisor level was
 * showing, so openSearch and onBackPressed can rebuild or unwind that stack.
 */
package com.valsaren.android.regular.search.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.FragmentCompat;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.R;
import com.valsaren.android.base.common.LifecycleUtils;
import com.valsaren.android.base.common.ReadContactsPermissionHelper;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.Search;
import com.valsaren.android.base.search.SearchImpl;
import com.valsaren.android.base.search.SearchProvider;
import com.valsaren.android.base.search.providers.AddressLookup;
import com.valsaren.android.base.search.providers.ContactSearch;
import com.valsaren.android.base.search.providers.FavouriteSearch;
import com.valsaren.android.base.search.providers.FoursquareSearch;
import com.valsaren.android.base.search.providers.PoiLookup;
import com.valsaren.android.base.search.providers.RecentPlacesSearch;
import com.valsaren.android.base.search.providers.TripAdvisorSearch;
import com.valsaren.android.base.search.providers.W3wSearch;
import com.valsaren.android.in_car.search.common.models.holders.TripAdvisorSearchHolder;
import com.valsaren.android.regular.search.RefreshSearchDialog;
import com.valsaren.android.regular.search.SearchDialogsListener;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.search.adapters.SearchAdapter;
import com.valsaren.android.regular.search.v2.searches.eniro.suggestion.SuggestionSearchResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evtavo.ValsarenControl;

/**
 * Serves the child screens as their SearchDialogsListener and the contact provider as its info
 * source. It also receives the refresh dialog's answer and forwards permission results to the
 * contacts helper.
 */
public class SearchControllerFragment extends Fragment
        implements ContactSearch.ContactSearchInfoProvider, SearchDialogsListener, RefreshSearchDialog.RefreshDialogListener,
        FragmentCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "SearchControllerFragment";

    /**
     * These tags are both the keys of mFragments and the fragment-manager tags passed to
     * transaction.add, so one string identifies a screen in both places.
     */
    public static final String COMMON_SEARCH_TAG = "CommonSearchFragment";
    public static final String SPECIFIC_SEARCH_TAG = "SpecificSearchFragment";
    public static final String TRIP_ADVISOR_SEARCH_TAG = "TripAdvisorSearchFragment";
    public static final String TRIP_ADVISOR_SPECIFIC_SEARCH_TAG = "TripAdvisorSpecificFragment";

    /**
     * Used for screens opened through openSearch; screens opened from a section tap use the
     * showKeyboard value the caller passes instead.
     */
    private static final boolean DEFAULT_SHOW_KEYBOARD = true;

    /**
     * Created lazily by getSearch. Methods such as onBackPressed, refreshResults and the item
     * callbacks use the field directly, so they expect getSearch to have run first, which
     * openSearch does.
     */
    private Search mSearch = null;
    private AddressLookup mAddressLookup = null;
    /**
     * Open screens by tag. A present tag means its fragment was added and not yet removed; open
     * refuses a tag already present, and an empty map triggers onSearchClosed.
     */
    private final Map<String, BaseSearchFragment> mFragments = new HashMap<>();

    /**
     * Set in onAttach only when the activity implements the interface, and cleared in onDetach, so
     * every call on it is null-checked.
     */
    private SearchFragmentListener mListener = null;
    /**
     * Query captured when a specific screen closes, compared with the saved common query to decide
     * on the refresh dialog; refreshResults and notRefreshResults set it back to null, which the
     * comparisons check for.
     */
    private String specificSearchQuery = "";

    private boolean itemSelected = false;

    /**
     * Exists only while a contacts permission request is pending; its completion callback sets it
     * back to null, so later results are not forwarded.
     */
    private ReadContactsPermissionHelper readContactsPermissionHelper;

    /**
     * Static, so the value is shared by every instance and outlives a single fragment;
     * resetTripAdvisor clears both flags.
     */
    public static boolean isBaseTripAdvisor = false;

    public static boolean isSpecificTripAdvisor = false;

    /**
     * Coordinates stored by the last openSearch that did not reuse older ones; reused while a
     * query or specific mode is still pending.
     */
    private ValsarenControl.MapCoord currentCoordinates;

    private SearchAdapter.SearchHeaderClickListener mSearchHeaderClickListener;

    /**
     * When false, closing a specific screen switches straight back to common mode without asking
     * the user.
     */
    private boolean refreshSearchDialogEnabled = true;

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create fragments.
     */
    public SearchControllerFragment() {
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface SearchFragmentListener {
        void onSuggestionSelected(SuggestionSearchResponse.Suggestion suggestion);

        void onSearchPoiItemSelected(List<PoiItem> poiItems, int clickIndex);

        void onSearchOpened();

        void onSearchClosed();

        void onNavigateToClicked(PoiItem item);
    }

    /**
     * No view of its own; the fragment only manages the other search screens.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mSearch and mFragments, across activity re-creation.
        setRetainInstance(true);

        LifecycleUtils.isRestarting(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface only logs, leaving mListener null.
        try {
            mListener = (SearchFragmentListener) activity;
        } catch (ClassCastException e) {
            Log.d(TAG, "Activity doesn't implement SearchFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean restarting = LifecycleUtils.isRestarting(getActivity());
        // During a restart the host is not told again; otherwise it is told that search is open if
        // screens survived in the retained map.
        if (restarting) {
            return;
        }

        if (mFragments.values().size() > 0 && mListener != null) {
            mListener.onSearchOpened();
        }
    }

    @Override
    public ContentResolver getContentResolver() {
        // Used by the contacts provider; requires the fragment to be attached, since getActivity
        // is dereferenced.
        return getActivity().getContentResolver();
    }

    @Override
    public void requestReadContactsPermission(ContactSearch.ContactsPermissionsListener listener) {
        // A new helper per request; the callback forwards the result to the provider's listener
        // and then drops the helper.
        readContactsPermissionHelper = new ReadContactsPermissionHelper(this, granted -> {
            listener.onPermissionsRequestFinished(granted);
            readContactsPermissionHelper = null;
        });

        readContactsPermissionHelper.requestReadContactsPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results arriving with no pending request are ignored.
        if (readContactsPermissionHelper != null) {
            readContactsPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns search to common mode and clears its results, live query and saved common query;
     * does nothing before the Search exists.
     */
    public void resetSearch() {
        if (mSearch != null) {
            mSearch.setCommonSearchMode();
            mSearch.resetCommonSearch();

            mSearch.setQuery("");
            ((SearchImpl) mSearch).setmSavedCommonSearchQuery("");
        }
    }

    public void openSearch(@NonNull ValsarenControl.MapCoord currentCoordinates) {
        openSearch(currentCoordinates, null);
    }

    public void openSearch(@NonNull ValsarenControl.MapCoord currentCoordinates, @Nullable SearchId specificSearchId) {
        // With a non-empty query or specific mode still active and stored coordinates present, the
        // stored coordinates replace the passed ones. Example: after picking a result the query
        // stays, so reopening after the map moved still searches around the old point; with an
        // empty query the new point is stored.
        if ((!getSearch().getQuery().equals("") || getSearch().isSpecificSearchMode()) && this.currentCoordinates != null) {
            currentCoordinates = this.currentCoordinates;
        } else {
            this.currentCoordinates = currentCoordinates;
        }
        // The Search gets its location before any screen is created.
        getSearch().setLocation(currentCoordinates.lat, currentCoordinates.lon);
        // With no id the common screen opens, and if the search is still in specific mode (an item
        // was picked from a specific screen) that screen is reopened on top.
        if (specificSearchId == null) {
            open(COMMON_SEARCH_TAG, false, currentCoordinates, DEFAULT_SHOW_KEYBOARD);

            if (getSearch().isSpecificSearchMode()) {
                openSpecificFragment(currentCoordinates, specificSearchId);
            }
        } else {
            // An explicit id switches the search into that mode and opens only the specific
            // screen, without a common screen below it.
            getSearch().setSpecificSearchMode(specificSearchId);
            openSpecificFragment(currentCoordinates, specificSearchId);
        }
    }

    private void openSpecificFragment(ValsarenControl.MapCoord currentCoordinates, @Nullable SearchId specificSearchId) {
        // With the TripAdvisor category flag set and no id, the section and then the category
        // screen reopen in that order, so back closes the category first.
        if (isSpecificTripAdvisor && specificSearchId == null) {
            open(TRIP_ADVISOR_SEARCH_TAG, false, currentCoordinates, DEFAULT_SHOW_KEYBOARD);
            open(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG, false, currentCoordinates, DEFAULT_SHOW_KEYBOARD);
        } else {
            open(SPECIFIC_SEARCH_TAG, false, currentCoordinates, DEFAULT_SHOW_KEYBOARD);
        }
    }

    /**
     * Returns true when back was consumed. The checks run from the deepest screen: specific,
     * TripAdvisor category, TripAdvisor section, then common; false when none is open.
     */
    public boolean onBackPressed() {
        BaseSearchFragment fragment = mFragments.get(SPECIFIC_SEARCH_TAG);
        if (fragment != null) {
            // Favourites and recents can be deleted inside the specific screen. checkResultsCount
            // must run before close, because it reads the specific fragment from mFragments.
            if (mSearch.getSpecificSearcherId() == SearchId.FAVOURITES
                    || mSearch.getSpecificSearcherId() == SearchId.RECENTS) {
                if (checkResultsCount(mSearch.getSpecificSearcherId())) {
                    // refresh common search
                    refreshResultsForDeletedElements();
                }
            }

            // Taken before close so the query typed in the specific screen can be compared with
            // the saved common one.
            specificSearchQuery = mSearch.getQuery();
            // close specific search
            close(SPECIFIC_SEARCH_TAG, true);
            if (mSearch instanceof SearchImpl) {
                SearchImpl impl = (SearchImpl) mSearch;
                // The dialog appears only when the captured query differs from the saved common
                // query. Example: saved "pizza", typed "pizza hut" shows it with true; typed
                // "pizza" goes straight to common mode. With the dialog, the mode switch is left
                // to refreshResults or notRefreshResults.
                if (specificSearchQuery != null
                        && !impl.getmSavedCommonSearchQuery().equals(specificSearchQuery)
                        && refreshSearchDialogEnabled) {
                    RefreshSearchDialog dialog = RefreshSearchDialog.newInstance(!specificSearchQuery.isEmpty());
                    dialog.setRefreshListener(this);
                    dialog.show(getParentFragmentManager(), dialog.getTag());
                } else {
                    mSearch.setCommonSearchMode();
                }
            } else {
                mSearch.setCommonSearchMode();
            }
            return true;
        } else {
            // Closing the category screen returns to the section screen, so the flags move one
            // level up.
            if (isSpecificTripAdvisor && mFragments.get(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG) != null) {
                close(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG, true);
                isSpecificTripAdvisor = false;
                isBaseTripAdvisor = true;
                return true;
            } else {
                if (isBaseTripAdvisor &&
                        mFragments.get(TRIP_ADVISOR_SEARCH_TAG) != null) {
                    // Closing the section screen leaves only common search, so the mode returns to
                    // common.
                    close(TRIP_ADVISOR_SEARCH_TAG, true);
                    isBaseTripAdvisor = false;
                    mSearch.setCommonSearchMode();
                    return true;
                } else {
                    // Leaving the common screen clears the live and saved query before closing and
                    // resets its results after, so the next open starts empty.
                    if (mFragments.get(COMMON_SEARCH_TAG) != null) {
                        isBaseTripAdvisor = false;
                        mSearch.setQuery("");
                        ((SearchImpl) mSearch).setmSavedCommonSearchQuery("");
                        close(COMMON_SEARCH_TAG, false);
                        mSearch.resetCommonSearch();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void onItemSelected(List<PoiItem> poiItems, String query, int clickIndex) {
        // The TripAdvisor flags are recorded before closeAll empties mFragments, so openSearch can
        // later rebuild the same TripAdvisor stack.
        if (mFragments.get(TRIP_ADVISOR_SEARCH_TAG) != null) {
            isBaseTripAdvisor = true;
            isSpecificTripAdvisor = mFragments.get(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG) != null;
        } else {
            isBaseTripAdvisor = false;
        }
        itemSelected = true;
        // Read before closeAll removes the specific entry.
        boolean specificOpen = mFragments.get(SPECIFIC_SEARCH_TAG) != null;
        closeAll();
        if (mListener != null) {
            if (mSearch instanceof SearchImpl) {
                // closeAll saves the live query only when no specific screen was open. This covers
                // the other case: it stores the live query when the saved one is empty.
                if (((SearchImpl) mSearch).getmSavedCommonSearchQuery().isEmpty()
                        && specificOpen) {
                    ((SearchImpl) mSearch).setmSavedCommonSearchQuery(mSearch.getQuery());
                }
            }
            mListener.onSearchPoiItemSelected(poiItems, clickIndex);
        }
    }

    @Override
    public void onItemSelected(String query) {
        // A query picked in a screen closes any specific screen, becomes the common query and is
        // re-run through refreshResults.
        if (mFragments.get(SPECIFIC_SEARCH_TAG) != null) {
            close(SPECIFIC_SEARCH_TAG, true);
        }
        mSearch.setCommonSearchMode();
        mSearch.setQuery(query);
        specificSearchQuery = query;
        refreshResults();
    }

    @Override
    public void onDialogCloseRequested(String tag, ValsarenControl.MapCoord position) {
        // Every screen except the common one slides horizontally when closed.
        boolean slideFromRight = tag.equals(SPECIFIC_SEARCH_TAG)
                || tag.equals(TRIP_ADVISOR_SEARCH_TAG) || tag.equals(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG);
        boolean needToUpdate = false;

        // Computed before close, because checkResultsCount needs both screens still in mFragments.
        if ((mSearch.getSpecificSearcherId() == SearchId.FAVOURITES
                || mSearch.getSpecificSearcherId() == SearchId.RECENTS)
                && tag.equals(SPECIFIC_SEARCH_TAG)) {
            // if the favourite in Search Dialogs was removed in specific Search
            // refresh common Search Fragment
            needToUpdate = checkResultsCount(mSearch.getSpecificSearcherId());
        }

        specificSearchQuery = mSearch.getQuery();
        // Closing the common screen clears the live and saved query and resets results, but only
        // while a host listener is attached.
        if (tag.equals(COMMON_SEARCH_TAG) && mListener != null) {
            mSearch.setQuery("");
            ((SearchImpl) mSearch).setmSavedCommonSearchQuery("");
            mSearch.resetCommonSearch();
        }

        close(tag, slideFromRight);
        // Same flag moves as the back path: the category screen returns to the section, and the
        // section returns to common mode.
        if (tag.equals(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG)) {
            isSpecificTripAdvisor = false;
            isBaseTripAdvisor = true;
        }
        if (tag.equals(TRIP_ADVISOR_SEARCH_TAG)) {
            isBaseTripAdvisor = false;
            mSearch.setCommonSearchMode();
        }
        if (tag.equals(SPECIFIC_SEARCH_TAG)) {
            if (needToUpdate) {
                // refresh common search
                refreshResultsForDeletedElements();
            }
            // Same choice as in onBackPressed: a different, non-null captured query asks the user,
            // otherwise the mode goes back to common.
            if (mSearch instanceof SearchImpl) {
                SearchImpl impl = (SearchImpl) mSearch;
                if (specificSearchQuery != null
                        && !impl.getmSavedCommonSearchQuery().equals(specificSearchQuery)
                        && refreshSearchDialogEnabled) {
                    RefreshSearchDialog dialog = RefreshSearchDialog.newInstance(!specificSearchQuery.isEmpty());
                    dialog.setRefreshListener(this);
                    dialog.show(getParentFragmentManager(), dialog.getTag());
                } else {
                    mSearch.setCommonSearchMode();
                }
            } else {
                mSearch.setCommonSearchMode();
            }
        }
    }

    @Override
    public void onSectionSelectedInCommonSearch(SearchId sectionType, ValsarenControl.MapCoord currentCoordinates, boolean showKeyboard) {
        // The mode is switched before the screen is created. The TripAdvisor section opens its own
        // screen, while the three categories open the category screen directly and clear the
        // section flag; every other section opens the specific screen.
        getSearch().setSpecificSearchMode(sectionType);
        if (sectionType == SearchId.TRIPADVISOR) {
            isBaseTripAdvisor = true;
            open(TRIP_ADVISOR_SEARCH_TAG, true, currentCoordinates, showKeyboard);
        } else if (sectionType == SearchId.TRIPADVISOR_RESTAURANTS || sectionType == SearchId.TRIPADVISOR_TODO ||
                sectionType == SearchId.TRIPADVISOR_HOTELS) {
            isBaseTripAdvisor = false;
            isSpecificTripAdvisor = true;
            open(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG, true, currentCoordinates, showKeyboard);
        } else {
            open(SPECIFIC_SEARCH_TAG, true, currentCoordinates, showKeyboard);
        }
    }

    /**
     * Lets the host skip the refresh prompt when specific screens close.
     */
    public void setRefreshSearchDialogEnabled(boolean refreshSearchDialogEnabled) {
        this.refreshSearchDialogEnabled = refreshSearchDialogEnabled;
    }

    // ============ UTIL ===============

    private void closeAll() {
        if (mFragments.get(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG) != null) {
            close(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG, false);
        }
        if (mFragments.get(TRIP_ADVISOR_SEARCH_TAG) != null) {
            close(TRIP_ADVISOR_SEARCH_TAG, false);
        }
        boolean specificClosed = false;
        if (mFragments.get(SPECIFIC_SEARCH_TAG) != null) {
            close(SPECIFIC_SEARCH_TAG, false);
            specificClosed = true;
        }
        if (mFragments.get(COMMON_SEARCH_TAG) != null) {
            close(COMMON_SEARCH_TAG, false);
            // When no specific screen was closed, the live query belongs to common search and is
            // kept as the saved common query.
            if (!specificClosed) {
                ((SearchImpl) mSearch).setmSavedCommonSearchQuery(mSearch.getQuery());
            }
        }
    }

    /**
     * A tag already open is a no-op. The other open screens lose focus, then the new screen is
     * created, registered and added to the search placeholder.
     */
    private void open(String tag, boolean slideFromRight, ValsarenControl.MapCoord currentCoordinates, boolean showKeyboard) {
        if (mFragments.get(tag) != null) {
            Log.d(TAG, "open - WTF " + tag);
            return;
        }
        for (String otherTag : otherTags(tag)) {
            BaseSearchFragment f = mFragments.get(otherTag);
            if (f != null) {
                f.clearFocus();
            }
        }

        BaseSearchFragment fragment = createSearchFragment(tag, currentCoordinates, showKeyboard);

        // Registered before the commit, so mFragments reflects the screen at once even though the
        // transaction runs later.
        mFragments.put(tag, fragment);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        if (slideFromRight) {
            transaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        // Each screen gets its own delegate that reads mSearchHeaderClickListener at click time,
        // so a listener set later still applies.
        fragment.setSearchHeaderClickListener(new HeaderClickListener());

        if (mListener != null) {
            mListener.onSearchOpened();
        }

        // commitAllowingStateLoss lets the add proceed even after the host's state has been saved.
        transaction.add(R.id.search_fragment_placeholder, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Unknown or already closed tags only log. The entry leaves mFragments before the removal is
     * committed, and onSearchClosed fires when the last screen goes.
     */
    private void close(String tag, boolean slideToLeft) {
        BaseSearchFragment f = mFragments.get(tag);
        if (f == null) {
            Log.d(TAG, "close - WTF " + tag);
            return;
        }

        f.clearFocus();
        f.setIsClosing(true);
        mFragments.remove(tag);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        if (slideToLeft) {
            transaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }

        transaction = transaction.remove(f);
        transaction.commit();

        if (mFragments.size() == 0 && mListener != null) {
            mListener.onSearchClosed();
        }

        itemSelected = false;
    }

    /**
     * Maps each of the four tags to its screen class and configures it; any other tag yields null.
     */
    private BaseSearchFragment createSearchFragment(String tag, ValsarenControl.MapCoord currentCoordinates, boolean showKeyboard) {
        BaseSearchFragment fragment = null;
        if (tag.equals(COMMON_SEARCH_TAG)) {
            fragment = new CommonSearchFragment();
        } else if (tag.equals(SPECIFIC_SEARCH_TAG)) {
            fragment = new SpecificSearchFragment();
        } else if (tag.equals(TRIP_ADVISOR_SEARCH_TAG)) {
            fragment = new TripAdvisorSearchFragment();
        } else if (tag.equals(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG)) {
            fragment = new TripAdvisorSpecificFragment();
        }
        if (fragment == null) {
            return null;
        }

        setupSearchFragment(fragment, currentCoordinates, showKeyboard);
        return fragment;
    }

    // ============ SEARCH SETUP ===============

    public Search getSearch() {
        // Builds the Search on first use; later calls return the same instance.
        if (mSearch == null) {
            initializeSearch();
        }
        return mSearch;
    }

    /**
     * Registers one provider per SearchId. Contacts gets this fragment for its content resolver
     * and permission requests, while addresses and POI get the shared ValsarenControl. The three
     * TripAdvisor categories each get a typed TripAdvisorSearch.
     */
    private void initializeSearch() {
        if (mSearch != null) {
            return;
        }

        HashMap<SearchId, SearchProvider> searchers = new HashMap<>();
        mAddressLookup = new AddressLookup();
        mAddressLookup.setValsarenControl(getValsarenControl());
        searchers.put(SearchId.CONTACTS, new ContactSearch(this, false, false));
        searchers.put(SearchId.ADDRESSES, mAddressLookup);
        searchers.put(SearchId.FAVOURITES, new FavouriteSearch());
        searchers.put(SearchId.POI, new PoiLookup(getValsarenControl()));
        searchers.put(SearchId.RECENTS, new RecentPlacesSearch());
        searchers.put(SearchId.W3W, new W3wSearch());
        searchers.put(SearchId.FOURSQUARE, new FoursquareSearch());

        // the TripAdvisor section itself returns no results
        searchers.put(SearchId.TRIPADVISOR, new SearchProvider() {
            @Override
            protected void performRequest(SearchRequest request) {
                request.onCompleted(new ArrayList<PoiItem>());
            }
        });
        searchers.put(SearchId.TRIPADVISOR_HOTELS, new TripAdvisorSearch(TripAdvisorSearchHolder.TripAdvisorTypes.HOTELS));
        searchers.put(SearchId.TRIPADVISOR_RESTAURANTS, new TripAdvisorSearch(TripAdvisorSearchHolder.TripAdvisorTypes.RESTAURANTS));
        searchers.put(SearchId.TRIPADVISOR_TODO, new TripAdvisorSearch(TripAdvisorSearchHolder.TripAdvisorTypes.THINGS_TO_DO));

        mSearch = new SearchImpl(searchers);
    }

    /**
     * Current map position as {lat, lon}, falling back to zero for both when no position is known.
     */
    private double[] getLocation() {
        double lat;
        double lon;

        ValsarenControl.MapCoord currentPos = getValsarenControl().getCurrentPosition();
        if (currentPos != null) {
            lat = currentPos.lat;
            lon = currentPos.lon;
        } else {
            lat = 0;
            lon = 0;
        }

        return new double[]{lat, lon};
    }

    /**
     * Passed coordinates take priority over the current position for the search centre, and the
     * current position is passed separately as well. The screen holds only a weak reference back
     * to this controller.
     */
    private void setupSearchFragment(BaseSearchFragment fragment, ValsarenControl.MapCoord currentCoordinates, boolean showKeyboard) {
        double[] location = getLocation();
        if (currentCoordinates == null) {
            fragment.initializeSearchFragment(getSearch(), location[0], location[1], getValsarenControl().getCurrentPosition(), showKeyboard);
        } else {
            fragment.initializeSearchFragment(getSearch(), currentCoordinates.lat, currentCoordinates.lon, getValsarenControl().getCurrentPosition(), showKeyboard);
        }
        fragment.setSearchDialogsListener(new WeakReference<SearchDialogsListener>(this));
    }

    /**
     * Every known tag except the given one, used only to clear focus, so order does not matter; an
     * unknown tag gives an empty list.
     */
    private static List<String> otherTags(String tag) {
        List<String> tags = new ArrayList<>();
        if (tag.equals(COMMON_SEARCH_TAG)) {
            tags.add(SPECIFIC_SEARCH_TAG);
            tags.add(TRIP_ADVISOR_SEARCH_TAG);
            tags.add(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG);
        } else if (tag.equals(SPECIFIC_SEARCH_TAG)) {
            tags.add(TRIP_ADVISOR_SEARCH_TAG);
            tags.add(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG);
            tags.add(COMMON_SEARCH_TAG);
        } else if (tag.equals(TRIP_ADVISOR_SEARCH_TAG)) {
            tags.add(SPECIFIC_SEARCH_TAG);
            tags.add(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG);
            tags.add(COMMON_SEARCH_TAG);
        } else if (tag.equals(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG)) {
            tags.add(SPECIFIC_SEARCH_TAG);
            tags.add(TRIP_ADVISOR_SEARCH_TAG);
            tags.add(COMMON_SEARCH_TAG);
        }
        return tags;
    }

    /**
     * Used by every screen's HeaderClickListener, including screens opened before this call.
     */
    public void setSearchHeaderClickListener(SearchAdapter.SearchHeaderClickListener listener) {
        mSearchHeaderClickListener = listener;
    }

    @Override
    public void refreshResults() {
        ((SearchImpl) mSearch).setmSavedCommonSearchQuery(specificSearchQuery);

        CommonSearchFragment commonSearchFragment = (CommonSearchFragment) mFragments.get(COMMON_SEARCH_TAG);
        mSearch.setCommonSearchMode();
        if (commonSearchFragment == null) {
            return;
        }

        commonSearchFragment.setSearchInputText(specificSearchQuery);
        commonSearchFragment.submitSearchInputText(specificSearchQuery);
        specificSearchQuery = null;
    }

    /**
     * Re-submits the saved common query without touching the input text, so results drop items
     * deleted in a specific screen.
     */
    public void refreshResultsForDeletedElements() {
        CommonSearchFragment commonSearchFragment = (CommonSearchFragment) mFragments.get(COMMON_SEARCH_TAG);
        mSearch.setCommonSearchMode();
        if (commonSearchFragment == null) {
            return;
        }
        commonSearchFragment.submitSearchInputText(((SearchImpl) mSearch).getmSavedCommonSearchQuery());
    }

    @Override
    public void notRefreshResults() {
        specificSearchQuery = null;
        mSearch.setCommonSearchMode();
    }

    /**
     * Clears both shared TripAdvisor flags, so the next openSearch rebuilds no TripAdvisor
     * screens.
     */
    public void resetTripAdvisor() {
        isBaseTripAdvisor = false;
        isSpecificTripAdvisor = false;
    }

    /**
     * Requires both the common and specific screens to be open, otherwise false. The common screen
     * judges the specific result count first; failing that, a non-null stored query that differs
     * from the saved common one also forces an update.
     */
    private boolean checkResultsCount(SearchId specificSearcherId) {
        boolean needToUpdate = false;
        CommonSearchFragment commonSearchFragment = (CommonSearchFragment) mFragments.get(COMMON_SEARCH_TAG);
        SpecificSearchFragment specificSearchFragment = (SpecificSearchFragment) mFragments.get(SPECIFIC_SEARCH_TAG);
        if (commonSearchFragment != null && specificSearchFragment != null) {
            needToUpdate = commonSearchFragment.needUpdate(specificSearchFragment.getResultsCount(), specificSearcherId);
            if (!needToUpdate) {
                if (specificSearchQuery != null && !specificSearchQuery.equals(((SearchImpl) mSearch).getmSavedCommonSearchQuery())) {
                    needToUpdate = true;
                }
            }
        }
        return needToUpdate;
    }

    /**
     * Taken from the EvtaVo singleton on each call, not cached.
     */
    private ValsarenControl getValsarenControl() {
        return EvtaVo.getInstance().getValsarenControl();
    }

    /**
     * Returns true when no external listener is set; otherwise the external listener's answer is
     * returned.
     */
    private class HeaderClickListener implements SearchAdapter.SearchHeaderClickListener {
        @Override
        public boolean onHeaderClickItem(SearchAdapter.whatButton button, ValsarenControl.MapCoord mapCoord) {
            return mSearchHeaderClickListener == null || mSearchHeaderClickListener.onHeaderClickItem(button, mapCoord);
        }
    }
}
