/*
 * Defines eleven search sections. Each constant fixes a title string resource and an icon drawable
 * when it is built; the title is read through getTitleRes and the icon through the static
 * getSearcherIconRes. The four TripAdvisor constants share one icon and are grouped by
 * isTripAdvisor, which SearchAdapter uses to pick the row layout. getAddressIcon picks a finer
 * icon for an address from its record type.
 */
package com.valsaren.android.regular.search;

import com.valsaren.android.R;

import evtavo.ValsarenControl;

/**
 * The sections of search, each served by one provider, with its title and icon.
 */
public enum SearchId {
    CONTACTS(R.string.Search_Contacts, R.drawable.search_contacts),
    ADDRESSES(R.string.Search_Addresses, R.drawable.search_addresses),
    FAVOURITES(R.string.MainMenu_FavouritePlaces, R.drawable.search_favourites),
    POI(R.string.Search_Poi, R.drawable.search_poi),
    RECENTS(R.string.MainMenu_RecentDestinations, R.drawable.search_recents),
    W3W(R.string.Settings_What3Words, R.drawable.search_w3w),
    FOURSQUARE(R.string.Search_Foursquare, R.drawable.search_foursquare),
    TRIPADVISOR(R.string.Search_TripAdvisor, R.drawable.search_tripadvisor),
    TRIPADVISOR_HOTELS(R.string.Search_TripAdvisor_Hotels, R.drawable.search_tripadvisor),
    TRIPADVISOR_RESTAURANTS(R.string.Search_TripAdvisor_Restaurants, R.drawable.search_tripadvisor),
    TRIPADVISOR_TODO(R.string.Search_TripAdvisor_ThingsToDo, R.drawable.search_tripadvisor);

    /**
     * A string resource id, shown as the section header's title and as a section screen's title.
     */
    private final int titleRes;
    private final int iconRes;

    SearchId(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isTripAdvisor() {
        // True for exactly TRIPADVISOR, TRIPADVISOR_HOTELS, TRIPADVISOR_RESTAURANTS and
        // TRIPADVISOR_TODO; SearchAdapter then inflates the TripAdvisor row layout for these
        // sections.
        return this == TRIPADVISOR || this == TRIPADVISOR_HOTELS || this == TRIPADVISOR_RESTAURANTS || this == TRIPADVISOR_TODO;
    }

    /** The icon of an address by what it names; the section's icon when that is not known. */
    public static int getAddressIcon(ValsarenControl.AddressRecordType recordType) {
        // A switch on a null enum would throw NullPointerException, so a missing type falls back
        // to the ADDRESSES icon first.
        if (recordType == null) {
            return ADDRESSES.iconRes;
        }
        switch (recordType) {
            case City:
                return R.drawable.address_city;
            case Street:
                return R.drawable.address_street;
            // Every record type other than City and Street gets the house icon.
            default:
                return R.drawable.address_house;
        }
    }

    public static int getSearcherIconRes(SearchId id) {
        // Static, so a null id throws NullPointerException here.
        return id.iconRes;
    }
}
