package com.valsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.base.common.database.entity.SavedPlace;
import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.map.route.routing.IRoutingHelper;
import com.valsaren.android.base.map.route.routing.RoutePlan;
import com.valsaren.android.base.map.route.routing.RoutingHelper;
import com.valsaren.android.base.map.route.routing.models.RoutingResult;
import com.valsaren.android.base.search.Search;
import com.valsaren.android.base.search.SearchImpl;
import com.valsaren.android.regular.hud.RegularHudActivity;
import com.valsaren.android.regular.search.fragments.SearchControllerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contacts.ContactsProvider;

import evtavo.ValsarenControl;
import mediastore.MediaStoreProvider;
import searchservices.SearchServices;

/**
 * Starts the app the way the device does: LaunchActivity first, the host granting the location
 * permission when asked, then every screen the chain opens. Each screen is written to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        MediaStoreProvider.register();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shoot(launch, "01-splash");
        RegularHudActivity hud = launchToHud(launch).get();
        shoot(hud, "02-map");

        // The user taps the HUD tutorial away and drives down Sveavägen.
        ((android.view.ViewGroup) hud.findViewById(R.id.tutorial_container)).getChildAt(0).performClick();
        TextView speedometer = hud.findViewById(R.id.speedometer_button);
        drive(59.3400, 18.0574, 20);
        assertEquals("72\nkm/h", speedometer.getText().toString());
        drive(59.3390, 18.0580, 30);
        assertEquals("108\nkm/h", speedometer.getText().toString());
        // The speedometer's tutorial, shown at the first speed, is tapped away too.
        ((android.view.ViewGroup) hud.findViewById(R.id.tutorial_container)).getChildAt(3).performClick();
        shoot(hud, "03-hud");

        // Holding zoom-in for half a second brings the map closer.
        View zoomIn = hud.findViewById(R.id.zoom_in);
        float zoom = hud.getValsarenControl().getMapZoom();
        press(zoomIn, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        press(zoomIn, MotionEvent.ACTION_UP);
        assertTrue(hud.getValsarenControl().getMapZoom() < zoom);
        shoot(hud, "04-hud-zoomed");

        // Search: the user has a favourite and a recent place, and a contact with an address.
        startSearchServices();
        savePlace(new Favorite(), "Cafe Opera", 59.3296, 18.0707);
        savePlace(new Recent(), "Park Cafe", 59.3420, 18.0550);
        hud.findViewById(R.id.toolbar_action_search).performClick();
        View common = searchScreen(hud, SearchControllerFragment.COMMON_SEARCH_TAG);
        ((EditText) common.findViewById(R.id.edit_text)).setText("cafe");
        Search search = hud.getSearchController().getSearch();
        waitFor(() -> SearchImpl.COMMON_SECTIONS.stream().noneMatch(id -> search.getCommonResults(id).isEmpty()));
        shoot(hud, "05-search-cafe");
        RecyclerView results = common.findViewById(R.id.search_results);
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        waitFor(() -> true);
        shoot(hud, "06-search-cafe-more");
        // The TripAdvisor header at the end, then its restaurants.
        clickRow(results, results.getAdapter().getItemCount() - 1);
        shoot(hud, "07-search-tripadvisor");
        clickRow(searchScreen(hud, SearchControllerFragment.TRIP_ADVISOR_SEARCH_TAG).findViewById(R.id.search_results), 1);
        waitFor(() -> !search.getSpecificResults().isEmpty());
        shoot(hud, "08-search-tripadvisor-restaurants");
        hud.onBackPressed();
        hud.onBackPressed();
        // The nearest POI: the map turns to it.
        results.scrollToPosition(0);
        clickRow(results, 4);
        shoot(hud, "09-search-result-on-map");
    }

    /** Starts the stand-ins of the remote search services and the device's contacts, and lets search read contacts. */
    public static void startSearchServices() throws IOException {
        SearchServices.start(RuntimeEnvironment.getApplication());
        ContactsProvider.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    public static void savePlace(SavedPlace place, String name, double lat, double lon) {
        place.name = name;
        place.latitude = lat;
        place.longitude = lon;
        place.save();
    }

    /** The view of the search screen with this tag, once the screens have changed (null tag: none). */
    public static View searchScreen(RegularHudActivity hud, String tag) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tag == null ? null : hud.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Lays the list out, taps the row at position and lets the screens change. */
    public static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Gives other threads (the network, image loaders) real time. */
    private static void realSleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Runs the main looper until the condition holds, while other threads (the network) work. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            realSleep();
        }
        assertTrue(condition.getAsBoolean());
        // Then time for the images the rows load.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            realSleep();
        }
    }

    /**
     * Runs the launch chain from the started LaunchActivity to the main map screen, granting the
     * location permission when asked (a later start asks no more).
     */
    public static ActivityController<RegularHudActivity> launchToHud(Activity launch) {
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        Intent next = nextScreen(launch);
        assertEquals(RegularHudActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegularHudActivity.class, next).setup();
    }

    /** Runs the main looper until the launch chain (the advertising id comes on another thread) opens its next screen. */
    public static Intent nextScreen(Activity launch) {
        for (int i = 0; i < 400 && !launch.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            realSleep();
        }
        return shadowOf(launch).getNextStartedActivity();
    }

    /** Fix times run on from a spring morning, 2024-03-20 10:00 UTC: daylight in Europe. */
    public static final long MORNING = 1710928800000L;

    /** A second later the GPS reports the user at (lat, lon), moving at speed m/s. */
    public static void drive(double lat, double lon, float speed) {
        driveAt(lat, lon, speed, 0);
    }

    /** As drive, hoursLater than the morning clock. */
    public static void driveAt(double lat, double lon, float speed, int hoursLater) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setSpeed(speed);
        fix.setAccuracy(5);
        fix.setTime(MORNING + hoursLater * 3_600_000L + SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AppCompat keeps every activity it has met in a static set, which outlives a test: a switch
     * of the night mode would recreate the earlier tests' activities too. Forgets them, and their
     * night mode (call before and after a test that switches to night).
     */
    public static void forgetActivitiesAndNight() throws ReflectiveOperationException {
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Half a second of frames drawn: drawers slide, rows move. */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** A finger goes down on, or comes up from, the view's centre. */
    public static void press(View view, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A route to Solna, applied as the engine calculated it. */
    public static void route() {
        IRoutingHelper routing = RoutingHelper.getInstance();
        routing.makeRoute(RoutePlan.to(new ValsarenControl.MapCoord(59.3700, 18.0230)), RoutingResult.Cause.MakeRoute);
        shadowOf(Looper.getMainLooper()).idle();
        routing.applyRoute(routing.routeSelectStartedStream().toBlocking().first().selector, 0);
    }

    /** Fingers at (x, y) pairs; the action's pointer is the last. */
    public static MotionEvent fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static void shoot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // A dialog open over the screen: dimmed screen, the dialog in the middle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
