/*
 * Checks the main menu in the map screen's drawer: its header and entries, their colours, what
 * each entry opens, and how the route entries appear, unfold and go away with the route. openMap
 * launches to the HUD, places the position and drains the intents started during launch, so every
 * later started() sees only what a tap caused. The helpers work on the menu ViewGroup, whose child
 * 0 is the header and whose later children are the entry rows in display order. Each open and tap
 * runs StartApp.frames, so the drawer and HUD have settled before the next assertion.
 */
package com.valsaren.android.regular.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.hud.contents_v2.elements.RouteOverviewContent;
import com.valsaren.android.base.inappstore.InAppStoreActivity;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.map.route.routing.RoutingHelper;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.hud.DefaultHudFragment;
import com.valsaren.android.regular.hud.RegularHudActivity;
import com.valsaren.android.regular.hud.buttons.MultiHudButton;
import com.valsaren.android.regular.preferences.SettingsActivity;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.search.fragments.SearchControllerFragment;
import com.valsaren.android.regular.user_profile.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import evtavo.ValsarenControl;

/** The main menu in the main map screen's drawer, opened by the HUD's multi-button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class MainMenuTest {

    /**
     * Set anew before each test by openMap; every helper reads views through it.
     */
    private RegularHudActivity hud;
    private ViewGroup menu;

    @Before
    public void openMap() {
        hud = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get()).get();
        ((ViewGroup) hud.findViewById(R.id.tutorial_container)).getChildAt(0).performClick();
        // Places the position at this coordinate; the demo route test later compares its progress
        // against this latitude.
        StartApp.drive(59.3400, 18.0574, 10);
        menu = hud.findViewById(R.id.main_menu);
        // Each call pops one queued intent, so the empty loop runs until the queue is empty.
        while (started() != null) {
            // Drops what the map screen asked for as it started.
        }
    }

    @Test
    public void menuShowsTheHeaderAndEntriesAndEachEnabledEntryOpensWhatItNames() throws IOException {
        // With no route yet the list has nine entries and no Clear route.
        open();
        assertEquals("My Valsaren", ((TextView) menu.getChildAt(0).findViewById(R.id.menu_header_profile)).getText().toString());
        assertEquals(List.of("Transfer purchases", "Search", "Favourite places", "Share my ride", "Recent destinations",
                "Preferences", "Upgrades", "My route", "Help"), titles());
        StartApp.shoot(hud, "menu");
        // Disabled entries are greyed and do nothing; the store has one update.
        assertEquals(ContextCompat.getColor(hud, R.color.main_menu_disabled_text_color), title("My route").getCurrentTextColor());
        assertEquals(ContextCompat.getColor(hud, R.color.main_menu_text_color), title("Help").getCurrentTextColor());
        tap("My route");
        tap("Transfer purchases");
        // Still nine titles: the disabled My route tap unfolded no children, and neither tap
        // started anything.
        assertEquals(9, titles().size());
        assertNull(shadowOf(hud).getNextStartedActivity());
        assertEquals("1", ((TextView) row("Upgrades").findViewById(R.id.badge)).getText().toString());

        tap("Preferences");
        // An entry closes the drawer when it acts, as the next line checks, so open() runs again
        // before every further tap.
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(drawer().isDrawerOpen(Gravity.END));
        open();
        tap("Upgrades");
        assertEquals(InAppStoreActivity.class.getName(), started().getComponent().getClassName());
        open();
        tap("Help");
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        open();
        tap("Recent destinations");
        // Recent destinations stays in the HUD: it sets the search controller to the recents
        // searcher instead of starting an activity.
        assertEquals(SearchId.RECENTS, hud.getSearchController().getSearch().getSpecificSearcherId());
        assertNotNull(StartApp.searchScreen(hud, SearchControllerFragment.SPECIFIC_SEARCH_TAG));
        open();
        // The header row is child 0 and is left out of titles(), so it is clicked directly.
        menu.getChildAt(0).findViewById(R.id.menu_header_profile).performClick();
        assertEquals(UserProfileActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void myRouteUnfoldsRouteOverviewAndDemoRouteAndFoldsThemAgain() throws IOException {
        // With a route, Clear route is inserted at the top and My route can unfold its children.
        StartApp.route();
        open();
        tap("My route");
        // Route overview and Demo route sit right after their parent, twelve titles in all.
        assertEquals(List.of("Clear route", "Transfer purchases", "Search", "Favourite places", "Share my ride",
                "Recent destinations", "Preferences", "Upgrades", "My route", "Route overview", "Demo route", "Help"), titles());
        StartApp.shoot(hud, "menu-my-route");
        // A second tap on the parent folds its children away again.
        tap("My route");
        assertFalse(titles().contains("Route overview"));
        tap("My route");
        tap("Route overview");
        assertTrue(hudFragment().getContents().getContentManager().getCurrentContent() instanceof RouteOverviewContent);

        // The demo route drives the route: the position moves along it, and the entry then stops it.
        ValsarenControl control = hud.getValsarenControl();
        open();
        tap("Demo route");
        // Ten seconds of main-looper time let the simulation move the position north of the
        // 59.3400 latitude set in openMap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(control.isRouteSimulationRunning());
        assertTrue(control.getCurrentPosition().lat > 59.3400);
        open();
        // While the simulation runs, its entry carries this title, so the stop is tapped by that
        // name.
        tap("Stop demo route");
        assertFalse(control.isRouteSimulationRunning());

        // Cleared while a change of the route is being calculated: the calculating panel closes too.
        open();
        tap("Route overview");
        ((ViewGroup) hud.findViewById(R.id.content_actions)).getChildAt(0).performClick();
        open();
        tap("Clear route");
        assertNull(hudFragment().getContents().getContentManager().getCurrentContent());
    }

    @Test
    public void routeEntriesAreDisabledUntilARouteExistsAndClearRouteComesAndGoesWithIt() {
        open();
        // Both parents report disabled while no route exists.
        assertTrue(MenuParent.MyRoute.isDisabled() && MenuParent.ShareMyRide.isDisabled());
        assertFalse(titles().contains("Clear route"));
        // The drawer is closed and the frames run, so the route is made with the drawer shut and
        // the menu is read fresh on the next open.
        drawer().close(Gravity.END);
        StartApp.frames(hud);
        StartApp.route();
        open();
        assertFalse(MenuParent.MyRoute.isDisabled() || MenuParent.ShareMyRide.isDisabled());
        assertEquals(ContextCompat.getColor(hud, R.color.main_menu_cancel_color), title("Clear route").getCurrentTextColor());
        tap("Share my ride");
        assertEquals(View.VISIBLE, hudFragment().getBinding().shareMyRidePanel.getVisibility());
        open();
        tap("Clear route");
        // Clearing from the menu removes the route from RoutingHelper itself, not only the menu
        // entry.
        assertNull(RoutingHelper.getInstance().getRoute());
        open();
        assertFalse(titles().contains("Clear route"));
        assertTrue(MenuParent.MyRoute.isDisabled());
    }

    @Test
    public void shareMyRideFromTheMenuOrTheBottomBarOffersTheAppliedRoutesTokenUntilTheRouteIsCleared() {
        StartApp.route();
        open();
        tap("Share my ride");
        String token = sharedText();
        assertNotNull(token);
        TextView panel = hudFragment().getBinding().shareMyRidePanel;
        assertEquals("Your ride is being shared: " + token, panel.getText().toString());
        // Followed, the route's bar holds the top of the screen, and the panel shows below it.
        StartApp.drive(59.3420, 18.0560, 10);
        StartApp.frames(hud);
        Rect bar = new Rect();
        Rect shown = new Rect();
        // Both rectangles are in window coordinates, so a panel top at or below the bar's bottom
        // means the two do not overlap.
        assertTrue(hud.findViewById(R.id.regular_top_navigation_bar).getGlobalVisibleRect(bar));
        assertTrue(panel.isShown() && panel.getGlobalVisibleRect(shown) && shown.top >= bar.bottom);
        // The bottom bar's button shares the same ride again.
        hud.findViewById(R.id.bottom_bar_share_my_ride).performClick();
        StartApp.frames(hud);
        // The bottom bar's share offers the same token the menu got for this route.
        assertEquals(token, sharedText());
        open();
        tap("Clear route");
        // Clearing the route hides the panel outright rather than only emptying its text.
        assertEquals(View.GONE, panel.getVisibility());
        // At the end of a new route nothing is left to share: the engine's answer shows.
        StartApp.route();
        StartApp.drive(59.3700, 18.0230, 0);
        hud.findViewById(R.id.bottom_bar_share_my_ride).performClick();
        StartApp.frames(hud);
        assertEquals("The ride is over", panel.getText().toString());
        assertTrue(panel.isShown());
    }

    /** The text that the last share sheet offers. */
    private String sharedText() {
        Intent chooser = started();
        // started() pops the next queued intent, so each call consumes one share sheet; the text
        // sits on the intent the chooser wraps under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private NavigationDrawerView drawer() {
        return hud.findViewById(R.id.navigation_drawer);
    }

    /** The multi-button opens the menu; on a moved map it first takes the map back to the user. */
    private void open() {
        // MODE_MY_POSITION is the mode in which the first click takes the map back to the user, so
        // a second click is needed to open the drawer.
        if (hudFragment().getBinding().multiButton.getButtonMode() == MultiHudButton.MODE_MY_POSITION) {
            hud.findViewById(R.id.multi_button).performClick();
            StartApp.frames(hud);
        }
        hud.findViewById(R.id.multi_button).performClick();
        StartApp.frames(hud);
        assertTrue(drawer().isDrawerOpen(Gravity.END));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the header row at child 0.
        for (int i = 1; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // The +1 maps a title's index back to its child; a title that is not listed gives indexOf
        // -1 and so returns the header row.
        return menu.getChildAt(titles().indexOf(title) + 1);
    }

    private TextView title(String title) {
        return row(title).findViewById(R.id.title);
    }

    private void tap(String title) {
        row(title).performClick();
        // Frames run after the click so the menu's rebuild and any drawer closing finish before
        // the caller asserts.
        StartApp.frames(hud);
    }

    private Intent started() {
        return shadowOf(hud).getNextStartedActivity();
    }

    private DefaultHudFragment hudFragment() {
        return (DefaultHudFragment) hud.getSupportFragmentManager().findFragmentById(R.id.hud_container);
    }
}
