/*
 * Tests the main map screen's HUD fragment through its data binding. Each test launches to the HUD
 * and takes the fragment's binding, its HUD controller and the engine control. It then feeds
 * positions with drive, moves the camera or presses views, and reads the bound views. Work posted
 * to the main looper runs only when a test idles it or advances its clock, so each step idles
 * before it asserts. The tutorial tests count the tutorials inflated from stubs in two containers,
 * and the ones visible after each use of a HUD part.
 */
package com.valsaren.android.regular.hud;

import static com.valsaren.android.StartApp.drive;
import static com.valsaren.android.StartApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Gravity;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.ads.AdvertHolder;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.hud.HudSwitcher;
import com.valsaren.android.base.hud.controllers.HudController;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.databinding.FragmentDefaultHudBinding;
import com.valsaren.android.databinding.FragmentDefaultHudBindingLandImpl;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.search.fragments.SearchControllerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mivono.android.navigationsystem.inappstore.InAppStoreManager;

import evtavo.ValsarenControl;
import evtavo.ValsarenSettings;

/**
 * The main map screen's HUD as the launch chain opens it, fed with GPS fixes over the engine
 * stand-in's roads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DefaultHudFragmentTest {

    /**
     * Latitude, longitude pairs passed to drive.
     */
    private static final double[] SVEAVAGEN = {59.3400, 18.0574};
    private static final double[] DROTTNINGGATAN = {59.33325, 18.06425};
    /** About 1 km before exit 161 towards road 75. */
    private static final double[] E4 = {59.32191, 18.00536};
    /** Where the E4 starts, 3 km before that exit. */
    private static final double[] E4_START = {59.3400, 18.0000};
    /** About 1 km before junction 25 towards the A10. */
    private static final double[] M25 = {51.684, -0.044};
    /**
     * A map centre away from the driven positions, used to turn the HUD to browsing.
     */
    private static final ValsarenControl.MapCoord KUNGSGATAN = new ValsarenControl.MapCoord(59.3350, 18.0665);

    private RegularHudActivity activity;
    private FragmentDefaultHudBinding binding;
    private HudController controller;
    private ValsarenControl control;

    @Before
    public void openHud() {
        // get returns the HUD activity that the launch chain ends on.
        activity = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get()).get();
        DefaultHudFragment hud = (DefaultHudFragment) activity.getSupportFragmentManager().findFragmentById(R.id.hud_container);
        binding = hud.getBinding();
        controller = hud.getHudController();
        control = activity.getValsarenControl();
    }

    @Test
    public void speedometerShowsEachFixsSpeedInTheUsersUnits() {
        // Speed is given in m/s: 20 m/s is 72 km/h and 30 m/s is 108 km/h.
        drive(SVEAVAGEN, 20);
        assertEquals("72\nkm/h", text(binding.speedometerButton));
        drive(SVEAVAGEN, 30);
        assertEquals("108\nkm/h", text(binding.speedometerButton));
        // With miles set, 30 m/s is 67.1 mph, shown rounded to 67.
        ValsarenControl.getSettings().setDistanceUnits(ValsarenSettings.DistanceUnits.Miles);
        drive(SVEAVAGEN, 30);
        assertEquals("67\nmph", text(binding.speedometerButton));
    }

    @Test
    public void speedLimitSignShowsTheRoadsLimitAndCountryOnlyWhereOneApplies() {
        // In portrait the sign is the first speed button; the landscape test reads it as the
        // second.
        View sign = binding.speedButtons.getChildAt(0);
        // The sign is hidden before any position arrives.
        assertEquals(View.GONE, sign.getVisibility());
        drive(SVEAVAGEN, 10);
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals("50\nSWE", text(sign));
        // No limit applies on Drottninggatan, so the sign hides again.
        drive(DROTTNINGGATAN, 2);
        assertEquals(View.GONE, sign.getVisibility());
    }

    @Test
    public void compassTurnsWithTheMap() {
        control.setMapRotation(30);
        // The compass takes the rotation once posted work has run.
        idle();
        assertEquals(30f, binding.compassButton.getRotation(), 0f);
    }

    @Test
    public void holdingAZoomButtonZoomsAndShowsTheZoomLevelForAWhile() {
        assertEquals(View.GONE, binding.zoomLevel.getVisibility());
        float start = control.getMapZoom();
        // The zoom buttons act while held: the clock advances with the button down.
        hold(R.id.zoom_in, 500);
        float zoomedIn = control.getMapZoom();
        // A smaller zoom value is closer; 500 ms of zooming in must cut it by more than a factor
        // of 1.2.
        assertTrue(zoomedIn < start / 1.2f);
        assertEquals(View.VISIBLE, binding.zoomLevel.getVisibility());
        // The label uses the default locale, e.g. "Zoom 12.3" for a zoom of 12.34.
        assertEquals(String.format(Locale.getDefault(), "Zoom %.1f", zoomedIn), text(binding.zoomLevel));
        // The label hides within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, binding.zoomLevel.getVisibility());
        hold(R.id.zoom_out, 1000);
        // 1000 ms of zooming out multiplies the value by about 1.6, within 0.1.
        assertEquals(zoomedIn * 1.6f, control.getMapZoom(), 0.1f);
    }

    @Test
    public void topBarShowsTheMotorwayBoardNearAnExitElseTheNextRoadWhileARouteIsFollowed() {
        HudSwitcher top = binding.switchProxyTopBar;
        drive(E4, 25);
        // With no route yet, the top switcher stays on item 0.
        assertEquals(0, top.getShownItem());
        controller.setHasRoute(true);
        idle();
        // With a route near the exit, the switcher shows item 2, the motorway board.
        assertEquals(2, top.getShownItem());
        assertEquals("161", text(binding.motorwayTopBar.findViewById(R.id.motorway_exit_number)));
        assertEquals("75", text(binding.motorwayTopBar.findViewById(R.id.motorway_route_number)));
        // The banner drawable follows the country: the EU style on the E4, the UK style on the
        // M25.
        assertEquals(R.drawable.motorway_eu_banner, shadowOf(binding.motorwayTopBar.getBackground()).getCreatedFromResId());
        drive(M25, 30);
        assertEquals("25", text(binding.motorwayTopBar.findViewById(R.id.motorway_exit_number)));
        assertEquals(R.drawable.motorway_uk_banner, shadowOf(binding.motorwayTopBar.getBackground()).getCreatedFromResId());
        // Far from the exit the regular bar shows the number of the motorway it leads to, on its shield.
        drive(E4_START, 25);
        // Three km from the exit, the regular bar (item 1) shows the distance and the number of
        // the road it leads to.
        assertEquals(1, top.getShownItem());
        assertEquals("3.0 km  75", text(binding.regularTopNavigationBar));
        // The first background span in the bar's first nine characters carries the cobalt shield
        // colour.
        assertEquals(ContextCompat.getColor(activity, R.color.blue_cobalt), ((Spanned) binding.regularTopNavigationBar.getText())
                .getSpans(0, 9, BackgroundColorSpan.class)[0].getBackgroundColor());
        drive(SVEAVAGEN, 10);
        assertEquals(1, top.getShownItem());
        // In town the bar shows the metres to the next road, Kungsgatan.
        assertTrue(text(binding.regularTopNavigationBar).matches("\\d+ m  Kungsgatan"));
    }

    @Test
    public void browsingTheMapShowsTheSearchBarOverTheNavigationBarAndTheAdArea() {
        drive(SVEAVAGEN, 10);
        controller.setHasRoute(true);
        idle();
        // While driving on a route, the search bar and ad area are hidden and the top switcher
        // shows the navigation bar.
        assertEquals(View.GONE, binding.hudSearchBar.getVisibility());
        assertEquals(View.GONE, binding.adViewContainer.getVisibility());
        assertEquals(1, binding.switchProxyTopBar.getShownItem());
        // Moving the centre away from the last position turns the HUD to browsing: search bar and
        // ad area show, and the top switcher returns to item 0.
        control.setMapCenter(KUNGSGATAN);
        idle();
        assertEquals(View.VISIBLE, binding.hudSearchBar.getVisibility());
        assertEquals(View.VISIBLE, binding.adViewContainer.getVisibility());
        assertEquals(0, binding.switchProxyTopBar.getShownItem());
    }

    @Test
    public void multiButtonTakesTheBrowsedMapBackToTheUserAndTheButtonSetsFollow() {
        drive(SVEAVAGEN, 10);
        assertEquals("Menu", text(binding.multiButton));
        assertEquals(0, binding.switchProxyBottomButtons.getShownItem());
        control.setMapCenter(KUNGSGATAN);
        idle();
        // Browsing relabels the multi button and switches the bottom buttons to item 1.
        assertEquals("My position", text(binding.multiButton));
        assertEquals(1, binding.switchProxyBottomButtons.getShownItem());
        // The click recentres the map on the last position and leaves browsing.
        binding.multiButton.performClick();
        idle();
        assertEquals("Menu", text(binding.multiButton));
        assertEquals(0, binding.switchProxyBottomButtons.getShownItem());
        assertEquals(new ValsarenControl.MapCoord(SVEAVAGEN[0], SVEAVAGEN[1]), control.getMapCenter());
    }

    @Test
    public void bottomBarShowsTheRoadWhileDrivingAndTheMapCentreWhileBrowsing() {
        View bar = binding.bottomBar;
        // At a position where the engine finds no road, the address reads "Unknown road".
        drive(new double[]{40, 10}, 10);
        assertEquals("Unknown road", text(bar.findViewById(R.id.bottom_bar_address)));
        drive(E4, 25);
        // On the motorway the address is empty and only the road number shows.
        assertEquals("", text(bar.findViewById(R.id.bottom_bar_address)));
        assertEquals("E4", text(bar.findViewById(R.id.bottom_bar_road_number)));
        assertEquals(View.GONE, bar.findViewById(R.id.bottom_bar_info).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.bottom_bar_share_my_ride).getVisibility());

        control.setMapCenter(KUNGSGATAN);
        controller.setHasRoute(true);
        idle();
        assertEquals("Kungsgatan, Stockholm", text(bar.findViewById(R.id.bottom_bar_address)));
        // The info line shows the centre's coordinates to five decimals and its distance, here 3.x
        // km from the last position on the E4.
        assertTrue(text(bar.findViewById(R.id.bottom_bar_info)).matches("59\\.33500, 18\\.06650 · 3\\.\\d km"));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.bottom_bar_info).getVisibility());
        // Without the online config, the map mode reads "offline map".
        assertEquals("SWE · offline map", text(bar.findViewById(R.id.bottom_bar_country)));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.bottom_bar_share_my_ride).getVisibility());
        // Where no address is found, the country still shows.
        control.setMapCenter(new ValsarenControl.MapCoord(51.5074, -0.1278));
        idle();
        assertEquals("", text(bar.findViewById(R.id.bottom_bar_address)));
        // London yields no address, yet the country still shows with the state of its map.
        assertEquals("GBR · offline map · no map installed", text(bar.findViewById(R.id.bottom_bar_country)));
    }

    @Test
    @Config(application = OnlineMapBuild.class)
    public void bottomBarShowsTheSdksMapModeAndTheStateOfTheMapOfTheCountryAtTheMapCentre() {
        View country = binding.bottomBar.findViewById(R.id.bottom_bar_country);
        control.setMapCenter(KUNGSGATAN);
        idle();
        // With the online config, the mode reads "online map".
        assertEquals("SWE · online map", text(country));
        // The store updates the map of Sweden: it loads until installed.
        new InAppStoreManager(activity).updateProduct("map.se", false);
        drive(SVEAVAGEN, 10);
        assertEquals("SWE · online map · loading map", text(country));
        // Three seconds on, the update is installed, and the next position clears the note.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        drive(SVEAVAGEN, 10);
        assertEquals("SWE · online map", text(country));
        control.setMapCenter(new ValsarenControl.MapCoord(M25[0], M25[1]));
        idle();
        assertEquals("GBR · online map · no map installed", text(country));
    }

    /** A build whose SDK configuration, res/raw/config.json, turns the online map on. */
    public static class OnlineMapBuild extends ValsarenApplication {
        /**
         * Wraps the app's resources so that only the raw config reads differently; every other id
         * is opened through the same assets.
         */
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    // The JSON comes from the string's bytes in the platform's default charset.
                    return id == R.raw.config ? new ByteArrayInputStream("{\"onlineMap\": true}".getBytes()) : super.openRawResource(id);
                }
            };
        }
    }

    @Test
    public void eachSharedBannerIsInTheContainerOfItsScreen() {
        AdvertHolder ads = activity.getAdvertHolder();
        // Each banner's parent is compared by identity with its screen's container.
        assertSame(binding.adViewContainer, ads.getHudAd().getParent());
        assertSame(activity.findViewById(R.id.slide_up_small_ad_container), ads.getSlideUpSmallAd().getParent());
        assertSame(activity.findViewById(R.id.slide_up_huge_ad_container), ads.getSlideUpHugeAd().getParent());
        // Opening search with null brings up the common search screen, whose ad container then
        // holds the search banner.
        activity.openSearch(null);
        assertSame(StartApp.searchScreen(activity, SearchControllerFragment.COMMON_SEARCH_TAG).findViewById(R.id.search_ad_container),
                ads.getSearchAd().getParent());
    }

    @Test
    public void openingTheSlideUpPanelLiftsTheButtonsAndFadesTheHud() {
        int anchor = activity.getResources().getDimensionPixelSize(R.dimen.slide_up_anchor_height);
        binding.slideUp.anchor();
        idle();
        // Anchored: the buttons and what3words lift by the anchor height, and the HUD stays
        // opaque.
        assertEquals(-anchor, binding.switchProxyBottomButtons.getTranslationY(), 0f);
        assertEquals(-anchor, binding.what3words.getTranslationY(), 0f);
        assertEquals(1f, binding.elementsLayout.getAlpha(), 0f);
        binding.slideUp.expand();
        idle();
        assertEquals(-anchor, binding.switchProxyBottomButtons.getTranslationY(), 0f);
        // Expanded: the buttons stay at the anchor, what3words rises by the whole panel height,
        // and the HUD fades out.
        assertEquals(-binding.slideUp.getHeight(), binding.what3words.getTranslationY(), 0f);
        assertEquals(0f, binding.elementsLayout.getAlpha(), 0f);
    }

    @Test
    public void eachTutorialShowsAloneOverTheBoundHudTheFirstTimeItsPartIsUsedUntilTapped() {
        // On the first launch, every part shows one tutorial.
        useEachPart(activity, binding, 1);
        // The speedometer keeps updating while tutorials come and go.
        assertEquals("72\nkm/h", text(binding.speedometerButton));
        // The six parts inflated six tutorials.
        assertEquals(6, tutorials(binding).size());
        // A second HUD built directly shows none of the tutorials already seen, and inflates none.
        RegularHudActivity again = Robolectric.buildActivity(RegularHudActivity.class).setup().get();
        FragmentDefaultHudBinding shownAgain = ((DefaultHudFragment) again.getSupportFragmentManager().findFragmentById(R.id.hud_container)).getBinding();
        useEachPart(again, shownAgain, 0);
        assertEquals(0, tutorials(shownAgain).size());
    }

    @Test
    public void aTutorialLeftInTheClosedPanelHoldsNoOtherBack() {
        // Taps away the HUD's launch tutorial.
        binding.tutorialContainer.getChildAt(0).performClick();
        PoiItem place = new PoiItem();
        place.location = new ValsarenControl.MapCoord(59.3700, 18.0230);
        activity.showPoiInfo(List.of(place), 0);
        idle();
        View slideUpTutorial = binding.slideUpTutorialContainer.getChildAt(0);
        assertEquals(View.VISIBLE, slideUpTutorial.getVisibility());
        binding.toolbarArrow.performClick();
        idle();
        assertEquals(View.VISIBLE, slideUpTutorial.getVisibility());
        // Closing the panel leaves its tutorial visible while the panel height is 0.
        assertEquals(0, binding.slideUp.getPanelHeight());
        // The speedometer's tutorial shows at the first speed.
        drive(SVEAVAGEN, 20);
        // The leftover panel tutorial does not hold back the speedometer's tutorial.
        assertEquals(View.VISIBLE, binding.tutorialContainer.getChildAt(3).getVisibility());
    }

    /**
     * Uses each part in turn: the speedometer (while the HUD's tutorial still shows, then again), the
     * menu, the control centre (each opened and closed again), the panel of a place and of a list of
     * places; each time so many tutorials show, and a tap takes them away.
     */
    private static void useEachPart(RegularHudActivity hud, FragmentDefaultHudBinding binding, int shown) {
        PoiItem place = new PoiItem();
        place.location = new ValsarenControl.MapCoord(59.3700, 18.0230);
        // The parts run in the order the method's comment gives; both place panels use the same
        // place.
        Runnable[] parts = {() -> drive(SVEAVAGEN, 20), () -> drive(SVEAVAGEN, 20),
                () -> openAndClose(hud, binding, binding.multiButton, Gravity.END), () -> openAndClose(hud, binding, binding.modeChange, Gravity.START),
                () -> hud.showPoiInfo(List.of(place), 0), () -> hud.showPoiInfo(List.of(place, place), 1)};
        for (Runnable part : parts) {
            part.run();
            idle();
            List<View> tutorials = tutorials(binding);
            // Hidden tutorials are dropped; the visible ones are counted, then tapped away.
            tutorials.removeIf(tutorial -> tutorial.getVisibility() != View.VISIBLE);
            assertEquals(shown, tutorials.size());
            tutorials.forEach(View::performClick);
        }
    }

    /** Opens a drawer with its button and closes it: no tutorial shows while the drawer covers the HUD. */
    private static void openAndClose(RegularHudActivity hud, FragmentDefaultHudBinding binding, View button, int gravity) {
        NavigationDrawerView drawer = hud.findViewById(R.id.navigation_drawer);
        button.performClick();
        StartApp.frames(hud);
        assertTrue(drawer.isDrawerOpen(gravity));
        assertTrue(tutorials(binding).stream().noneMatch(tutorial -> tutorial.getVisibility() == View.VISIBLE));
        drawer.close(gravity);
        StartApp.frames(hud);
    }

    /** The tutorials inflated from their stubs in the HUD's and the slide-up panel's tutorial containers. */
    private static List<View> tutorials(FragmentDefaultHudBinding binding) {
        List<View> tutorials = new ArrayList<>();
        for (ViewGroup container : new ViewGroup[]{binding.tutorialContainer, binding.slideUpTutorialContainer}) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // A stub not yet inflated stays a ViewStub, and inflating replaces it with its
                // view, so only inflated tutorials count.
                if (!(container.getChildAt(i) instanceof ViewStub)) {
                    tutorials.add(container.getChildAt(i));
                }
            }
        }
        return tutorials;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void landscapeBindsThroughItsOwnLayoutWithTheBattery() throws Exception {
        // The landscape qualifier gives the landscape binding implementation.
        assertTrue(binding instanceof FragmentDefaultHudBindingLandImpl);
        // The battery readout comes from a sticky broadcast: level 80 on a scale of 100, with
        // charging status.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        binding.tutorialContainer.getChildAt(0).performClick();
        drive(SVEAVAGEN, 20);
        assertEquals("72\nkm/h", text(binding.speedometerButton));
        // In landscape the sign is the second speed button.
        assertEquals("50\nSWE", text(binding.speedButtons.getChildAt(1)));
        assertEquals("Battery 80%, charging", text(binding.bottomBar.findViewById(R.id.bottom_bar_battery)));
        // The ad area is invisible rather than gone, so it keeps its space.
        assertEquals(View.INVISIBLE, binding.adViewContainer.getVisibility());
        // A shared ride's panel shows below the route's top bar, clear of the button column.
        StartApp.route();
        binding.bottomBar.findViewById(R.id.bottom_bar_share_my_ride).performClick();
        StartApp.frames(activity);
        Rect panel = new Rect();
        Rect bar = new Rect();
        Rect buttons = new Rect();
        assertTrue(binding.shareMyRidePanel.getGlobalVisibleRect(panel) && binding.regularTopNavigationBar.getGlobalVisibleRect(bar));
        binding.leftButtonsContainer.getGlobalVisibleRect(buttons);
        // The panel must start below the bar and to the right of the left button column.
        assertTrue(panel.top >= bar.bottom && panel.left >= buttons.right);
        StartApp.shoot(activity, "05-hud-land");
    }

    private static void drive(double[] place, float speed) {
        // The place is a latitude, longitude pair, and the speed is in m/s.
        StartApp.drive(place[0], place[1], speed);
    }

    private void hold(int button, long millis) {
        View view = activity.findViewById(button);
        // The press and the release straddle a clock advance of millis, so repeats posted while
        // the button is held get to run.
        press(view, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        press(view, MotionEvent.ACTION_UP);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
