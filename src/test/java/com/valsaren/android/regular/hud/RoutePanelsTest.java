/*
 * Checks the HUD's slide-up panel through Robolectric: place info for a chosen point, route
 * calculation and its timed wait, the overview of alternatives, an applied route, a route left
 * unfinished at the last run, and the screenshot menu. Each test calls launch first, which caches
 * the activity controller, the fragment's view binding and the engine control in fields that the
 * helpers read. The helpers read the panel's title, text and action labels, and press an action by
 * its label; each press or drag ends by running the main looper until idle, so the assertions see
 * the panel already updated. Map balloons are read from the engine's Robolectric shadow. Only the
 * timing test swaps the computation scheduler for a hand-driven clock, and resetClock removes that
 * hook after every test.
 */
package com.valsaren.android.regular.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.map.route.routing.RouteSelector;
import com.valsaren.android.base.map.route.routing.RoutingHelper;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.databinding.FragmentDefaultHudBinding;
import com.valsaren.android.regular.hud.screenshotting.MenuDialogScreenShot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import evtavo.ShadowValsarenControl;
import evtavo.ValsarenControl;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The route panels of the HUD's slide-up and the screenshot menu, from the main map screen the
 * launch chain opens; routes are calculated on the app's own threads in real time, the one-second
 * wait of the calculating panel is timed on a clock driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePanelsTest {

    /**
     * Time on this scheduler moves only through advanceTimeBy, so the calculating wait can be
     * checked at exactly 999 ms and at 1000 ms.
     */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<RegularHudActivity> hud;
    private FragmentDefaultHudBinding binding;
    private ValsarenControl control;
    /**
     * The y at which the current drag's ACTION_DOWN landed; MOVE and UP offsets are measured from
     * it, so each drag must begin with ACTION_DOWN.
     */
    private float dragStart;

    @After
    public void resetClock() {
        // Without this, the scheduler hook would stay installed for later tests in the same JVM;
        // resetting is harmless when no hook was set.
        RxJavaHooks.reset();
    }

    @Test
    public void poiInfoShowsTheChosenPlaceOfTheListAndStepsThroughIt() throws IOException {
        launch();
        PoiItem cafe = poi("Corner Cafe", 59.3305, 18.0612, "Klarabergsgatan", "3");
        // Index 1 picks the second place, so the hospital is shown first and "Previous" is offered
        // instead of "Next".
        hud.get().showPoiInfo(Arrays.asList(cafe, poi("City Hospital", 59.3500, 18.0350, "Sankt Eriksgatan", "100")), 1);
        idle();
        assertEquals("City Hospital", text(R.id.content_title));
        // Street and house number are joined by a space, and city and country follow on a second
        // line after a comma.
        assertEquals("Sankt Eriksgatan 100\nStockholm, SWE", text(R.id.content_text));
        assertEquals(Arrays.asList("Route", "Add to favourites", "Previous"), actions());
        assertTrue(binding.slideUp.getPanelHeight() > 0);
        // The speedometer, lifted above the panel, stays in sight.
        assertTrue(binding.speedometerButton.getGlobalVisibleRect(new Rect()));
        StartApp.shoot(hud.get(), "06-route-poi-info");
        // Dragged up, the panel fades the HUD out and settles open in full; dragged down, back at its anchor.
        int anchor = binding.slideUp.getPanelHeight();
        binding.slideUpTutorialContainer.getChildAt(0).performClick();
        drag(MotionEvent.ACTION_DOWN, 0);
        drag(MotionEvent.ACTION_MOVE, -700);
        // The finger is still down after moving 700 px up, and the panel has grown by those same
        // 700 px, so it follows the finger one to one.
        assertEquals(anchor + 700, binding.slideUp.getPanelHeight());
        assertTrue(binding.elementsLayout.getAlpha() > 0 && binding.elementsLayout.getAlpha() < 1);
        drag(MotionEvent.ACTION_UP, -700);
        // Once released, the panel settles at the full height of the slide-up layout.
        assertEquals(binding.slideUp.getHeight(), binding.slideUp.getPanelHeight());
        assertEquals(0, binding.elementsLayout.getAlpha(), 0);
        drag(MotionEvent.ACTION_DOWN, 0);
        drag(MotionEvent.ACTION_MOVE, 700);
        drag(MotionEvent.ACTION_UP, 700);
        assertEquals(anchor, binding.slideUp.getPanelHeight());
        assertEquals(1, binding.elementsLayout.getAlpha(), 0);
        // With the first place of the list shown, the last action turns to "Next".
        press("Previous");
        assertEquals("Corner Cafe", text(R.id.content_title));
        assertEquals(Arrays.asList("Route", "Add to favourites", "Next"), actions());
        // The favourite action saves the place among the favourites, and takes it out again.
        press("Add to favourites");
        assertEquals("Corner Cafe", Favorite.getAll().get(0).name);
        assertEquals(Arrays.asList("Route", "Remove from favourites", "Next"), actions());
        press("Remove from favourites");
        assertTrue(Favorite.getAll().isEmpty());
        // A place known by its street alone shows just that.
        PoiItem park = poi("Park Cafe", 59.3420, 18.0550, "Tegnerlunden", "1");
        // Without city and country the second line is left out; compare this with the two-line
        // text checked above.
        park.address.city = null;
        park.address.country = null;
        hud.get().showPoiInfo(Arrays.asList(park), 0);
        idle();
        assertEquals("Tegnerlunden 1", text(R.id.content_text));
        binding.toolbarArrow.performClick();
        // The toolbar arrow collapses the panel all the way, to height 0.
        assertEquals(0, binding.slideUp.getPanelHeight());
    }

    @Test
    public void calculatingResultNeverArrivesSoonerThanOneSecondOnAFreshStartButAtOnceWhenShownAgain() throws IOException {
        // Installed before launch, so every computation scheduler asked for from then on is the
        // hand-driven clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        launch();
        askRouteToHospital();
        assertEquals("Calculating route…", text(R.id.content_title));
        StartApp.shoot(hud.get(), "07-route-calculating");
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        // The clock's tasks post their work to the main looper, so it is idled before the title is
        // read.
        idle();
        assertEquals("Calculating route…", text(R.id.content_title));
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        idle();
        assertEquals("Choose a route", text(R.id.content_title));

        // Leaving the map during a calculation and coming back shows its outcome without a new wait.
        askRouteToHospital();
        hud.pause().stop();
        // The clock moves while the activity is stopped.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        hud.start().resume();
        idle();
        assertEquals("Calculating route…", text(R.id.content_title));
        // After 100 ms while stopped and 100 ms after resuming, 200 ms in all, the result is
        // shown, well short of the 1000 ms a fresh start needs.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        idle();
        assertEquals("Choose a route", text(R.id.content_title));
    }

    @Test
    public void overviewShowsABalloonPerAlternativeThenTheAppliedRoutesTimeToDestinationUntilCleared() throws IOException {
        launch();
        askRouteToHospital();
        calculated();
        // One action per alternative, each label joining the route type, its time and its
        // distance.
        assertEquals(Arrays.asList("Fastest: 4 min · 3.9 km", "Without toll roads: 5 min · 4.5 km"), actions());
        List<Object[]> balloons = engine().getMapElements();
        assertEquals(2, balloons.size());
        // toBlocking().first() blocks until the stream emits, then takes the selector of that
        // first emission.
        RouteSelector selector = RoutingHelper.getInstance().routeSelectStartedStream().toBlocking().first().selector;
        // Each map element holds a location at index 0 and a bitmap at index 1; the balloon at
        // index 1 matches route 1, so the balloons keep the selector's order.
        assertEquals(selector.getRouteInfo(1).balloonLocation, balloons.get(1)[0]);
        assertShownWhole(selector.getRouteInfo(0), selector.getRouteInfo(1));
        StartApp.shoot(hud.get(), "08-route-overview");
        shootBalloons("08-route-overview-balloons");

        // The zoom is changed before the route is applied, yet the applied route must still fit
        // the view afterwards.
        control.setMapZoom(5);
        press("Without toll roads: 5 min · 4.5 km");
        assertEquals("Your route", text(R.id.content_title));
        assertEquals("5 min · 4.5 km to go", text(R.id.content_text));
        assertShownWhole(RoutingHelper.getInstance().getRoute().info);
        balloons = engine().getMapElements();
        assertEquals(1, balloons.size());
        // The one remaining balloon sits where the control places its marker on the rest of the
        // route.
        assertEquals(control.getRouteMarkerLocationOnTheRestOfTheRoute(), balloons.get(0)[0]);
        assertEquals(View.VISIBLE, binding.bottomBar.findViewById(R.id.bottom_bar_share_my_ride).getVisibility());
        assertEquals(ValsarenControl.RouteType.WithoutTollRoads, RoutingHelper.getInstance().getRoute().info.type);
        StartApp.drive(59.3440, 18.0430, 14);
        // Driving on lowers what is left from 5 min · 4.5 km to 4 min · 3.6 km, and the balloon
        // moves with it.
        assertEquals("4 min · 3.6 km to go", text(R.id.content_text));
        assertEquals(control.getRouteMarkerLocationOnTheRestOfTheRoute(), engine().getMapElements().get(0)[0]);
        StartApp.shoot(hud.get(), "09-route-applied");
        shootBalloons("09-route-applied-balloon");

        press("Clear route");
        assertNull(RoutingHelper.getInstance().getRoute());
        assertTrue(engine().getMapElements().isEmpty());
        assertEquals(View.GONE, binding.bottomBar.findViewById(R.id.bottom_bar_share_my_ride).getVisibility());
        assertEquals(0, binding.slideUp.getPanelHeight());
    }

    @Test
    public void routeOverTollRoadsOffersTheTollFreeOneAndAnAppliedRouteCanBeChanged() {
        launch();
        // West across the E4.
        hud.get().showPoiInfo(Arrays.asList(poi("Lake", 59.3250, 17.9800, "", "")), 0);
        idle();
        press("Route");
        calculated();
        // Because the route crosses toll roads, a warning is shown first; "Avoid toll roads" then
        // applies the toll-free route without a list to choose from.
        assertEquals("Toll roads ahead", text(R.id.content_title));
        press("Avoid toll roads");
        assertEquals(ValsarenControl.RouteType.WithoutTollRoads, RoutingHelper.getInstance().getRoute().info.type);

        press("Change route");
        calculated();
        assertEquals("Change route", text(R.id.content_title));
        assertEquals(2, actions().size());
        assertTrue(actions().get(0).endsWith("(toll roads)"));
        // Picked by whatever label it currently has; the "(toll roads)" suffix marks it as the
        // Fastest type.
        press(actions().get(0));
        assertEquals("Your route", text(R.id.content_title));
        assertEquals(ValsarenControl.RouteType.Fastest, RoutingHelper.getInstance().getRoute().info.type);
    }

    @Test
    public void routeTheAppsEndInterruptedIsOfferedAgain() {
        // The waypoint is stored as a "lat,lon" string before launch, so it is already there when
        // the app starts; the last assertion expects these same coordinates as the route's finish.
        PreferencesUtils.createSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsKeys.StorageDataWaypointKey.key(), "59.335000,18.066500").apply();
        launch();
        assertEquals("Your last route to Kungsgatan was not finished.", text(R.id.content_text));
        assertTrue(binding.slideUp.getPanelHeight() > 0);
        press("Continue");
        calculated();
        assertEquals("Choose a route", text(R.id.content_title));
        // The first alternative is taken, whatever its label.
        press(actions().get(0));
        assertEquals(new ValsarenControl.MapCoord(59.335, 18.0665), RoutingHelper.getInstance().getRoute().plan.finishLocation.location);
    }

    @Test
    public void screenshotMenuSavesTheMapPictureOrChangesTheRouteColour() {
        launch();
        // The same view object is checked again after the restart below, which works because the
        // activity is paused and resumed rather than recreated.
        View button = hud.get().findViewById(R.id.screenshot_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
        menu().getDialog().findViewById(R.id.save).performClick();
        idle();
        // A null lookup by tag shows that saving also dismissed the menu.
        assertNull(menu());
        // The picture is written to the app's external pictures directory, which must then hold
        // exactly one non-empty PNG.
        File[] pictures = hud.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".png") && pictures[0].length() > 0);

        button.performClick();
        idle();
        menu().getDialog().findViewById(R.id.change_color).performClick();
        idle();
        // One press of the colour action leaves the route line purple.
        assertEquals(ContextCompat.getColor(hud.get(), R.color.route_purple), ValsarenControl.getSettings().getRouteLineColour());

        PreferencesUtils.createSharedPreferences(hud.get()).edit().putBoolean(SettingsKeys.ShowScreenshotButton.key(), false).apply();
        // The lifecycle is run through so the activity reads the switched-off preference again.
        hud.pause().stop().start().resume();
        assertEquals(View.GONE, button.getVisibility());
    }

    private void launch() {
        // launchToHud is given the launched start activity and returns the controller of the HUD
        // activity it reaches.
        hud = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        DefaultHudFragment fragment = (DefaultHudFragment) hud.get().getSupportFragmentManager().findFragmentById(R.id.hud_container);
        binding = fragment.getBinding();
        control = hud.get().getValsarenControl();
        // The first tutorial view is tapped away before any driving.
        binding.tutorialContainer.getChildAt(0).performClick();
        StartApp.drive(59.3400, 18.0574, 10);
        // The speedometer's tutorial, shown at the first speed.
        binding.tutorialContainer.getChildAt(3).performClick();
    }

    private void askRouteToHospital() {
        hud.get().showPoiInfo(Arrays.asList(poi("Solna Hospital", 59.3700, 18.0230, "Solnavägen", "1")), 0);
        idle();
        press("Route");
    }

    /** The engine answers, and the calculating panel's second passes. */
    private void calculated() {
        // Any later title ends the wait, so it also serves when the panel turns to "Toll roads
        // ahead" or "Change route".
        StartApp.waitFor(() -> !text(R.id.content_title).equals("Calculating route…"));
    }

    /** Every point of the routes is on the map view. */
    private void assertShownWhole(ValsarenControl.RouteInfo... routes) {
        View map = hud.get().findViewById(R.id.map_view);
        for (ValsarenControl.RouteInfo route : routes) {
            for (ValsarenControl.MapCoord point : route.points) {
                Point p = control.mapCoordToScreenPoint(point);
                // Edges count as inside: a point with x equal to the map's width passes, and the
                // failure message names the point.
                assertTrue(p + " on the map", p.x >= 0 && p.y >= 0 && p.x <= map.getWidth() && p.y <= map.getHeight());
            }
        }
    }

    /**
     * A finger goes down on the panel's top edge, or moves (halfway first) or comes up dy px below
     * (above: negative) that.
     */
    private void drag(int action, int dy) {
        if (action == MotionEvent.ACTION_DOWN) {
            // The panel's top edge lies at the layout height minus the panel height; 10 px more
            // lands just inside it. Example: a 1280 px layout with a 400 px panel gives a down at
            // y 890.
            dragStart = binding.slideUp.getHeight() - binding.slideUp.getPanelHeight() + 10;
        }
        // A move sends two events, at half the offset and then at the full offset (-700 gives -350
        // and then -700); down and up send one event each.
        for (int y : action == MotionEvent.ACTION_MOVE ? new int[]{dy / 2, dy} : new int[]{dy}) {
            // The down time is 0, x is the centre of the panel, and the meta state is 0.
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, binding.slideUp.getWidth() / 2f, dragStart + y, 0);
            binding.slideUp.dispatchTouchEvent(event);
            // Recycled once dispatched, since obtain hands out a pooled event.
            event.recycle();
        }
        // Lets the main-looper work queued by the touch run before the panel is measured.
        idle();
    }

    private static PoiItem poi(String name, double lat, double lon, String street, String number) {
        PoiItem poi = new PoiItem();
        poi.name = name;
        poi.location = new ValsarenControl.MapCoord(lat, lon);
        poi.address = new ValsarenControl.Address();
        poi.address.street = street;
        poi.address.houseNumber = number;
        // Every place starts with Stockholm and SWE; a test sets these to null to get a
        // street-only address.
        poi.address.city = "Stockholm";
        poi.address.country = "SWE";
        return poi;
    }

    private ShadowValsarenControl engine() {
        // Returns the Robolectric shadow attached to the control, through which the map elements
        // given to the engine are read.
        return Shadow.extract(control);
    }

    /** The images the engine was given to draw on the map, side by side. */
    private void shootBalloons(String name) throws IOException {
        List<Object[]> elements = engine().getMapElements();
        int width = 0;
        int height = 0;
        for (Object[] element : elements) {
            // Each bitmap adds its width plus a 16 px gap; two 100 px balloons make a 232 px
            // strip. createBitmap needs a width above zero, so there must be at least one element.
            width += ((Bitmap) element[1]).getWidth() + 16;
            height = Math.max(height, ((Bitmap) element[1]).getHeight());
        }
        Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        // Fills the strip first so that transparent parts of the balloons show against the map's
        // background colour.
        canvas.drawColor(ContextCompat.getColor(hud.get(), R.color.map_background));
        int x = 0;
        for (Object[] element : elements) {
            canvas.drawBitmap((Bitmap) element[1], x, 0, null);
            x += ((Bitmap) element[1]).getWidth() + 16;
        }
        // The path is relative to the working directory, and the screens directory must already
        // exist or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            strip.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private DialogFragment menu() {
        DefaultHudFragment fragment = (DefaultHudFragment) hud.get().getSupportFragmentManager().findFragmentById(R.id.hud_container);
        // Returns null when no dialog with the menu's tag is in the fragment's child manager.
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(MenuDialogScreenShot.TAG);
    }

    private String text(int id) {
        // Looks only inside the slide-up container and reads the view as a TextView.
        return ((TextView) binding.slideUpContainer.findViewById(id)).getText().toString();
    }

    private List<String> actions() {
        ViewGroup actions = binding.slideUpContainer.findViewById(R.id.content_actions);
        // Labels come in the order of the child views, which is the order the tests compare
        // against.
        String[] labels = new String[actions.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) actions.getChildAt(i)).getText().toString();
        }
        return Arrays.asList(labels);
    }

    private void press(String label) {
        ViewGroup actions = binding.slideUpContainer.findViewById(R.id.content_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Only an exact match counts, and the first matching action is clicked.
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(label)) {
                actions.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // The error lists the labels that were there, so a wrong label is easy to spot.
        throw new AssertionError("No action " + label + " in " + actions());
    }

    private static void idle() {
        // Runs every task on the main looper that is due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
