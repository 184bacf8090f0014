/*
 * Exercises the search screens opened from the map activity: a query fills the common list section
 * by section, sections open their own screens stacked as fragments, back closes them one at a
 * time, and choosing a result moves the map and saves the place as recent. Before each test,
 * openMap launches to the map, starts the search services, places the user and saves two
 * favourites and one recent place. Results are mostly read through the controller's shared Search
 * object, and rows are read through the list's adapter. The helpers header and row locate a
 * section in the adapter's flat run of headers and rows, and assertOpen compares open fragment
 * tags against an expected order.
 */
package com.valsaren.android.regular.search.fragments;

import static com.valsaren.android.StartApp.clickRow;
import static com.valsaren.android.StartApp.savePlace;
import static com.valsaren.android.StartApp.searchScreen;
import static com.valsaren.android.StartApp.waitFor;
import static com.valsaren.android.regular.search.fragments.SearchControllerFragment.COMMON_SEARCH_TAG;
import static com.valsaren.android.regular.search.fragments.SearchControllerFragment.SPECIFIC_SEARCH_TAG;
import static com.valsaren.android.regular.search.fragments.SearchControllerFragment.TRIP_ADVISOR_SEARCH_TAG;
import static com.valsaren.android.regular.search.fragments.SearchControllerFragment.TRIP_ADVISOR_SPECIFIC_SEARCH_TAG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.analytics.EniroAnalytics;
import com.valsaren.android.base.common.analytics.actions.Action;
import com.valsaren.android.base.common.analytics.actions.SelectSearchResult;
import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.hud.controllers.HudController;
import com.valsaren.android.base.hud.controllers.HudMode;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.base.search.BaseClickableViewHolder;
import com.valsaren.android.base.search.Search;
import com.valsaren.android.base.search.SearchImpl;
import com.valsaren.android.regular.hud.DefaultHudFragment;
import com.valsaren.android.regular.hud.RegularHudActivity;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.search.adapters.SearchAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evtavo.ValsarenControl;

/**
 * Search as the main map screen opens it, over the engine stand-in, the saved places, the device's
 * contacts and the stand-in search services; the user stands at Sergels torg in Stockholm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchControllerFragmentTest {

    /**
     * The map activity that the search screens are added to; openMap creates a new one before each
     * test.
     */
    private RegularHudActivity hud;
    /**
     * The controller's Search, asked for results directly because they arrive asynchronously and
     * the list views may lag behind.
     */
    private Search search;

    @Before
    public void openMap() throws IOException {
        // launchToHud is given the launch activity after setup and yields the map activity the
        // searches run in.
        hud = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get()).get();
        StartApp.startSearchServices();
        // The user's position; distances on rows are worked out from here, e.g. a place near
        // 59.3305, 18.0612 is about 274 m away.
        StartApp.drive(59.3323, 18.0645, 0);
        // Two favourites and one recent place. Only "Cafe Opera" and "Park Cafe" match "cafe",
        // while an empty query lists all of them.
        savePlace(new Favorite(), "Cafe Opera", 59.3296, 18.0707);
        savePlace(new Favorite(), "Home", 59.3450, 18.0400);
        savePlace(new Recent(), "Park Cafe", 59.3420, 18.0550);
        hud.getSearchController().resetTripAdvisor();
        search = hud.getSearchController().getSearch();
    }

    @Test
    public void searchBoxRunsWhatIsTypedAndTheClearButtonEmptiesIt() {
        // The search bar opens the common screen with the box focused and the clear button hidden
        // while the box is empty.
        hud.findViewById(R.id.hud_search_bar).performClick();
        View common = searchScreen(hud, COMMON_SEARCH_TAG);
        EditText box = common.findViewById(R.id.edit_text);
        View clear = common.findViewById(R.id.close_button);
        assertTrue(box.hasFocus());
        assertEquals(View.GONE, clear.getVisibility());
        box.setText("corner");
        // Typing feeds the text straight into Search's query, and the clear button appears once
        // the box has text.
        assertEquals("corner", search.getQuery());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The keyboard's search action runs the query and takes focus away from the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(box.hasFocus());
        waitFor(() -> names(SearchId.POI).equals("[Corner Cafe]"));

        // An empty query lists the saved places only.
        clear.performClick();
        // Joining both strings checks in a single assertion that the box and the query are both
        // empty.
        assertEquals("", box.getText().toString() + search.getQuery());
        assertTrue(box.hasFocus());
        // The favourites count is awaited because the results arrive asynchronously. Once both
        // favourites are listed, the recent place shows and the POI and W3W sections stay empty.
        waitFor(() -> search.getCommonResults(SearchId.FAVOURITES).size() == 2);
        assertEquals("[Park Cafe] [] []", names(SearchId.RECENTS) + " " + names(SearchId.POI) + " " + names(SearchId.W3W));
    }

    @Test
    public void commonSearchAsksEverySourceNearestFirst() {
        typeCafe();
        Map<SearchId, String> found = new LinkedHashMap<>();
        // The LinkedHashMap keeps the COMMON_SECTIONS order, so the expected string follows it.
        // Within POI, Corner Cafe (about 274 m away) comes before Park Cafe (about 1.2 km north),
        // which shows the nearest-first order.
        SearchImpl.COMMON_SECTIONS.forEach(id -> found.put(id, names(id)));
        assertEquals("{ADDRESSES=[Cafégatan 4, Cafégatan], POI=[Corner Cafe, Park Cafe], FAVOURITES=[Cafe Opera], "
                + "RECENTS=[Park Cafe], CONTACTS=[Cafe Bageriet], W3W=[cafe.lamp.river, cafe.stone.bridge], "
                + "FOURSQUARE=[Cafe Blom, Espresso Cafe Norr], TRIPADVISOR_RESTAURANTS=[Vete-Katten Cafe, Cafe Saturnus], "
                + "TRIPADVISOR_HOTELS=[Cafe Hotel Central], TRIPADVISOR_TODO=[Cafe Museum Tour]}", found.toString());
        // The engine places the contact's address.
        assertEquals(59.3197, search.getCommonResults(SearchId.CONTACTS).get(0).location.lat, 1e-9);

        // what3words turned off in the settings: its section stays empty.
        PreferenceManager.getDefaultSharedPreferences(hud).edit().putBoolean(SettingsKeys.What3WordsEnabled.key(), false).commit();
        // Setting the query again runs a new search that reads the changed setting.
        search.setQuery("cafe");
        waitFor(() -> !search.getCommonResults(SearchId.TRIPADVISOR_TODO).isEmpty());
        assertEquals("[]", names(SearchId.W3W));
    }

    @Test
    public void rowsShowTitleAddressDistanceIconFlagOfferAndTripAdvisorRatings() {
        RecyclerView list = typeCafe();
        // row binds a new view holder for the section's first row, so the texts checked are
        // exactly what the adapter binds.
        View address = row(list, SearchId.ADDRESSES, 1);
        assertEquals("Cafégatan 4 Stockholm", text(address, R.id.titleText) + " " + text(address, R.id.descriptionText));
        // pixel reads the icon bitmap's top-left pixel, so each section's icon is checked by its
        // colour.
        assertEquals(0xFFB0BEC5, pixel(address.findViewById(R.id.imageView)));
        assertEquals(View.VISIBLE, address.findViewById(R.id.country_flag).getVisibility());
        View poi = row(list, SearchId.POI, 1);
        // Title, address and distance are joined with spaces. The 274 m comes from about 200 m
        // north and 187 m west at this latitude.
        assertEquals("Corner Cafe Klarabergsgatan 3 274 m", text(poi, R.id.titleText) + " "
                + text(poi, R.id.descriptionText) + " " + text(poi, R.id.statusText));
        assertEquals(0xFF6D4C41, pixel(poi.findViewById(R.id.imageView)));
        View offer = row(list, SearchId.FOURSQUARE, 2);
        assertEquals("Second cup free before 10", text(offer, R.id.specialOfferText));
        // A row with a special offer hides its description line.
        assertEquals(View.GONE, offer.findViewById(R.id.descriptionText).getVisibility());
        View w3w = row(list, SearchId.W3W, 1);
        assertEquals("near Stockholm", text(w3w, R.id.descriptionText));
        assertEquals(0xFFE11F26, pixel(w3w.findViewById(R.id.imageView)));
        View tripAdvisor = row(list, SearchId.TRIPADVISOR_RESTAURANTS, 1);
        // The rank hint, price level and review count are joined, and the rating image shows for
        // the restaurant row.
        assertEquals("#40 of 2,845 Restaurants in Stockholm $$ 980 reviews", text(tripAdvisor, R.id.hint) + " "
                + text(tripAdvisor, R.id.price_level) + " " + text(tripAdvisor, R.id.reviews_text));
        assertEquals(View.VISIBLE, tripAdvisor.findViewById(R.id.rating_image).getVisibility());
        // Hotel rows hide the price level that restaurant rows show.
        assertEquals(View.GONE, row(list, SearchId.TRIPADVISOR_HOTELS, 1).findViewById(R.id.price_level).getVisibility());
    }

    @Test
    public void sectionsOpenTheirScreensAndBackClosesOneAtATime() {
        RecyclerView common = typeCafe();
        // The TRIPADVISOR header opens its own screen. The row at position 1 there opens the list
        // whose results are the two restaurants awaited below.
        clickRow(common, header(common, SearchId.TRIPADVISOR));
        clickRow(searchScreen(hud, TRIP_ADVISOR_SEARCH_TAG).findViewById(R.id.search_results), 1);
        waitFor(() -> names(search.getSpecificResults()).equals("[Vete-Katten Cafe, Cafe Saturnus]"));
        // The three screens stay stacked in the fragment manager rather than replacing one
        // another.
        assertOpen(COMMON_SEARCH_TAG, TRIP_ADVISOR_SEARCH_TAG, TRIP_ADVISOR_SPECIFIC_SEARCH_TAG);
        // The shared banner moves to whichever screen is on top, and it moves back as each back
        // press pops one screen.
        assertBannerOn(TRIP_ADVISOR_SPECIFIC_SEARCH_TAG);
        hud.onBackPressed();
        assertOpen(COMMON_SEARCH_TAG, TRIP_ADVISOR_SEARCH_TAG);
        assertBannerOn(TRIP_ADVISOR_SEARCH_TAG);
        hud.onBackPressed();
        assertOpen(COMMON_SEARCH_TAG);
        assertBannerOn(COMMON_SEARCH_TAG);
        // The menu's way in: straight to a section.
        hud.openSearch(SearchId.FAVOURITES);
        waitFor(() -> names(search.getSpecificResults()).equals("[Cafe Opera]"));
        assertOpen(COMMON_SEARCH_TAG, SPECIFIC_SEARCH_TAG);
        assertBannerOn(SPECIFIC_SEARCH_TAG);
        hud.onBackPressed();
        assertOpen(COMMON_SEARCH_TAG);
        assertBannerOn(COMMON_SEARCH_TAG);
        hud.onBackPressed();
        // With no search screen left, the map leaves search mode, and one more back finishes the
        // activity.
        assertOpen();
        assertFalse(hudController().getHudData().getIsSearch());
        hud.onBackPressed();
        assertTrue(hud.isFinishing());
    }

    @Test
    public void choosingAResultShowsItOnTheMapAndMakesItARecentPlace() {
        List<Action> tracked = new ArrayList<>();
        // Collects every action sent to the analytics listeners. It is removed in finally, so a
        // failing assertion cannot leave it attached for later tests.
        EniroAnalytics listener = new EniroAnalytics() {
            @Override
            public void trackAction(Action action) {
                tracked.add(action);
            }
        };
        Analytics.getInstance().addListener(listener);
        try {
            // A null section opens the common screen alone and turns on the map's search flag.
            hud.openSearch(null);
            assertTrue(hudController().getHudData().getIsSearch());
            ((EditText) searchScreen(hud, COMMON_SEARCH_TAG).findViewById(R.id.edit_text)).setText("corner");
            waitFor(() -> !search.getCommonResults(SearchId.POI).isEmpty());
            RecyclerView list = searchScreen(hud, COMMON_SEARCH_TAG).findViewById(R.id.search_results);
            // The zoom starts far past 15 so the check below shows that choosing a POI brings 100
            // back to 15.
            hud.getValsarenControl().setMapZoom(100);
            // header + 1 is the first POI row, Corner Cafe.
            clickRow(list, header(list, SearchId.POI) + 1);
            // Choosing a result closes every search screen.
            assertOpen();
            // The map shows the POI no closer than a POI's zoom.
            assertEquals(15, hud.getValsarenControl().getMapZoom(), 0);
            // The map centre lands within 100 m of the chosen place.
            assertTrue(hud.getValsarenControl().getMapCenter().getDistanceTo(new ValsarenControl.MapCoord(59.3305, 18.0612)) < 100);
            assertEquals(HudMode.BROWSE, hudController().getHudModeInfo().getMode());
            // The panel title is set through the main looper, so the looper is drained before
            // reading it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Corner Cafe", ((TextView) hud.findViewById(R.id.content_title)).getText().toString());
            // The chosen place heads the recent places and is the last action tracked.
            assertEquals("Corner Cafe", Recent.getAll().get(0).name);
            assertEquals("Corner Cafe", ((SelectSearchResult) tracked.get(tracked.size() - 1)).getPoiItem().name);
        } finally {
            Analytics.getInstance().removeListener(listener);
        }
        // The next search finds it among the recent places.
        hud.openSearch(null);
        waitFor(() -> names(SearchId.RECENTS).equals("[Corner Cafe]"));
    }

    @Test
    public void aChosenWhat3WordsPlaceShowsItsWordsOnTheMapWhileItsPanelShows() {
        RecyclerView list = typeCafe();
        TextView words = hud.findViewById(R.id.what3words);
        // The words overlay stays hidden until a W3W result is chosen.
        assertEquals(View.GONE, words.getVisibility());
        clickRow(list, header(list, SearchId.W3W) + 1);
        assertEquals(View.VISIBLE, words.getVisibility());
        // The overlay shows the chosen words with a "///" prefix, and leaving the panel by the
        // toolbar arrow hides it again.
        assertEquals("///cafe.lamp.river", words.getText().toString());
        hud.findViewById(R.id.toolbar_arrow).performClick();
        assertEquals(View.GONE, words.getVisibility());
    }

    @Test
    public void clearingTheQueryAfterADeletionAsksToRefreshTheCommonResults() throws IOException {
        // A third favourite matching "cafe", so the favourites screen has two matching rows and
        // one can be deleted.
        savePlace(new Favorite(), "Cafe Lounge", 59.3330, 18.0600);
        RecyclerView common = typeCafe();
        clickRow(common, header(common, SearchId.FAVOURITES));
        View favourites = searchScreen(hud, SPECIFIC_SEARCH_TAG);
        waitFor(() -> search.getSpecificResults().size() == 2);
        RecyclerView list = favourites.findViewById(R.id.search_results);
        // layout gives the list its child views, so findViewHolderForAdapterPosition returns a
        // holder to long-press.
        StartApp.layout(list);
        // A long press asks to delete the row, and the positive button confirms it, leaving one
        // match.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> search.getSpecificResults().size() == 1);
        StartApp.shoot(hud, "10-search-favourites");

        // Clearing this screen's query lists every remaining favourite, Home included, which makes
        // two.
        favourites.findViewById(R.id.close_button).performClick();
        waitFor(() -> search.getSpecificResults().size() == 2);
        // Closing the section screen returns to the common screen, where "cafe" now matches one
        // favourite and a dialog asks whether to refresh.
        favourites.findViewById(R.id.search_close).performClick();
        waitFor(() -> search.getCommonResults(SearchId.FAVOURITES).size() == 1);
        assertOpen(COMMON_SEARCH_TAG);
        Dialog refresh = ShadowDialog.getLatestDialog();
        assertEquals(hud.getString(R.string.Search_Common_Question2_SearchPatternCleared),
                ((TextView) refresh.findViewById(android.R.id.message)).getText().toString());
        StartApp.shoot(hud, "11-search-refresh-dialog");

        ((AlertDialog) refresh).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> search.getCommonResults(SearchId.FAVOURITES).size() == 2);
        assertEquals("", search.getQuery() + ((EditText) searchScreen(hud, COMMON_SEARCH_TAG).findViewById(R.id.edit_text)).getText());
    }

    /** Opens search from the HUD's toolbar and types "cafe"; the common list once every section answered. */
    private RecyclerView typeCafe() {
        hud.findViewById(R.id.toolbar_action_search).performClick();
        View common = searchScreen(hud, COMMON_SEARCH_TAG);
        ((EditText) common.findViewById(R.id.edit_text)).setText("cafe");
        waitFor(() -> SearchImpl.COMMON_SECTIONS.stream().noneMatch(id -> search.getCommonResults(id).isEmpty()));
        return common.findViewById(R.id.search_results);
    }

    /**
     * searchScreen is called with a null tag before the lookup, and its result is not used.
     */
    private void assertOpen(String... tags) {
        searchScreen(hud, null);
        List<String> open = new ArrayList<>();
        // The four tags are checked in a fixed order, so callers must name the open screens in
        // this same order, common screen first.
        for (String tag : new String[]{COMMON_SEARCH_TAG, SPECIFIC_SEARCH_TAG, TRIP_ADVISOR_SEARCH_TAG, TRIP_ADVISOR_SPECIFIC_SEARCH_TAG}) {
            if (hud.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                open.add(tag);
            }
        }
        assertEquals(List.of(tags), open);
    }

    /** The shared search banner is shown by the screen on top. */
    private void assertBannerOn(String tag) {
        // The single banner view must currently sit in the top screen's ad container, so its
        // parent is compared by identity.
        assertSame(searchScreen(hud, tag).findViewById(R.id.search_ad_container), hud.getAdvertHolder().getSearchAd().getParent());
    }

    private HudController hudController() {
        // The map's controller is reached through the fragment in the HUD container.
        return ((DefaultHudFragment) hud.getSupportFragmentManager().findFragmentById(R.id.hud_container)).getHudController();
    }

    /**
     * Scans from position 0 with no upper bound; the loop ends only when it finds the section's
     * header.
     */
    private static int header(RecyclerView list, SearchId section) {
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        for (int i = 0; ; i++) {
            if (adapter.isHeader(i) && adapter.getItemType(i) == section) {
                return i;
            }
        }
    }

    /** The section's row at index (1 for the first), bound as the list binds it. */
    private static View row(RecyclerView list, SearchId section, int index) {
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        int position = header(list, section) + index;
        // A detached holder is created and bound by hand, so rows beyond the visible part can be
        // read without scrolling.
        BaseClickableViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int pixel(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private String names(SearchId id) {
        return names(search.getCommonResults(id));
    }

    /**
     * Gives the names in list order in List.toString form, e.g. "[Cafe Opera]" or "[]" for an
     * empty section.
     */
    private static String names(List<PoiItem> items) {
        return items.stream().map(item -> item.name).collect(Collectors.toList()).toString();
    }
}
