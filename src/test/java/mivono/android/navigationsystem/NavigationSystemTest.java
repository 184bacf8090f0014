/*
 * Checks how the SDK, once started from LaunchActivity, feeds location into the engine. It covers
 * which GPS and network fixes reach the engine, how the provider state follows providers being
 * switched off and on, and that NMEA sentences are forwarded when the preference asks for them. It
 * also covers which config flags NavigationSystem.init reads, and that no debug log is written.
 * Most tests go through start, which sets the NMEA preference and launches the activity, then push
 * fixes built by fix through feed. The config test instead calls init directly with a context
 * whose raw config holds the given text.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import evtavo.ValsarenControl;

/** The SDK's start from LaunchActivity: location into the engine, NMEA, provider state, config, log. */
@RunWith(RobolectricTestRunner.class)
public class NavigationSystemTest {

    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();

    private ShadowLocationManager start(boolean useNmea) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit rather than apply writes the preference synchronously, so the launch that follows
        // already reads the requested NMEA setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingsKeys.UseNmea.key(), useNmea).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Idling after each simulated fix lets the delivery posted to the main looper run before the
     * caller asserts.
     */
    private static void feed(ShadowLocationManager locationManager, Location fix) {
        locationManager.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every fix shares longitude 18.06 and speed 10. msAfterStart shifts both the wall-clock time
     * and the elapsed-realtime stamp, the latter converted from milliseconds to nanoseconds, so
     * fixes can be ordered against each other.
     */
    private static Location fix(String provider, double lat, float accuracy, long msAfterStart) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(18.06);
        location.setAccuracy(accuracy);
        location.setSpeed(10);
        location.setTime(System.currentTimeMillis() + msAfterStart);
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + msAfterStart) * 1_000_000);
        return location;
    }

    @Test
    public void gpsFixesReachTheEngineAndAnOlderLessAccurateOneIsDropped() {
        ShadowLocationManager locationManager = start(false);
        ValsarenControl control = EvtaVo.getInstance().getValsarenControl();

        feed(locationManager, fix(LocationManager.GPS_PROVIDER, 59.3300, 5, 0));
        assertEquals(new ValsarenControl.MapCoord(59.3300, 18.06), control.getCurrentPosition());
        // A second later and a little less accurate, from the same provider: taken.
        feed(locationManager, fix(LocationManager.GPS_PROVIDER, 59.3301, 8, 1000));
        assertEquals(new ValsarenControl.MapCoord(59.3301, 18.06), control.getCurrentPosition());
        // Older than the current fix and less accurate: dropped.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        feed(locationManager, fix(LocationManager.NETWORK_PROVIDER, 59.3400, 40, 500));
        assertEquals(new ValsarenControl.MapCoord(59.3301, 18.06), control.getCurrentPosition());
    }

    @Test
    public void providerFailsWhenNoProviderIsLeftAndRecoversWithTheNetworkOne() {
        ShadowLocationManager locationManager = start(false);
        // The network provider starts off, so GPS alone keeps the state at enabled.
        assertFalse(app.getSystemService(LocationManager.class).isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        assertEquals(NavigationSystem.PROVIDER_ENABLED, ShadowNavigationSystem.getProviderState());

        // Turning GPS off leaves no enabled provider; the idle lets the change reach the SDK
        // before the state is read.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSystem.PROVIDER_FAILED, ShadowNavigationSystem.getProviderState());
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSystem.PROVIDER_ENABLED, ShadowNavigationSystem.getProviderState());
    }

    @Test
    public void nmeaSettingForwardsSentencesToTheEngine() {
        ShadowLocationManager locationManager = start(true);

        // simulateNmeaMessage takes the sentence and a timestamp; only the forwarded text is
        // checked.
        locationManager.simulateNmeaMessage("$GPGGA,120000.00,5919.800,N,01803.600,E,1,08,0.9,20.0,M,,,,*47", 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one sentence must be forwarded for the one message sent.
        assertEquals(1, ShadowNavigationSystem.getNmeaSentences().size());
        assertTrue(ShadowNavigationSystem.getNmeaSentences().get(0).startsWith("$GPGGA,120000.00"));
    }

    @Test
    public void configFlagsReachTheEngineAndABrokenFileGivesDefaults() {
        // The key lt appears twice, false then true. The asserted true shows the later value wins,
        // and the unknown key other does not stop the parse.
        NavigationSystem.init(withConfig("{\"lt\": false, \"other\": [1], \"onlineMap\": true, \"lt\": true}"));
        assertTrue(ShadowNavigationSystem.isOnlineMap());
        assertTrue(ShadowNavigationSystem.isLt());

        // A truncated document fails to parse, and both flags fall back to false even though the
        // previous init had set them.
        NavigationSystem.init(withConfig("{\"onlineMap\": tru"));
        assertFalse(ShadowNavigationSystem.isOnlineMap());
        assertFalse(ShadowNavigationSystem.isLt());
    }

    /** An application context whose res/raw/config.json holds the given text. */
    private Context withConfig(String json) {
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // A read of any raw resource other than R.raw.config fails the test.
                assertEquals(R.raw.config, id);
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning itself means code that moves to the application context still sees the
                // overridden resources.
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void sdkLogStaysOffInThisBuild() {
        ShadowLocationManager locationManager = start(false);
        // One fix is fed so the location path runs before the log is checked.
        feed(locationManager, fix(LocationManager.GPS_PROVIDER, 59.33, 5, 0));

        assertTrue(ShadowLog.getLogsForTag("valsaren.navigationsystem").isEmpty());
        // The debug log file must be absent from both the internal and the external files
        // directory.
        assertFalse(new File(app.getFilesDir(), "evtavo_debug.log").exists());
        assertFalse(new File(app.getExternalFilesDir(null), "evtavo_debug.log").exists());
    }
}
