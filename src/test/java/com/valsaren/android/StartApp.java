package com.valsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import mediastore.MediaStoreProvider;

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
        shoot(hud, "03-hud");

        // Holding zoom-in for half a second brings the map closer.
        View zoomIn = hud.findViewById(R.id.zoom_in);
        float zoom = hud.getValsarenControl().getMapZoom();
        press(zoomIn, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        press(zoomIn, MotionEvent.ACTION_UP);
        assertTrue(hud.getValsarenControl().getMapZoom() < zoom);
        shoot(hud, "04-hud-zoomed");
    }

    /**
     * Runs the launch chain from the started LaunchActivity to the main map screen, granting the
     * location permission when asked.
     */
    public static ActivityController<RegularHudActivity> launchToHud(Activity launch) {
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(RegularHudActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegularHudActivity.class, next).setup();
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

    /** A finger goes down on, or comes up from, the view's centre. */
    public static void press(View view, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static void shoot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
