/*
 * Starts the app through LaunchActivity, then exercises the engine's private API and its settings
 * object. The first test fires a POI search, a screenshot request and a share-my-ride request back
 * to back, idles the main looper once, and only then checks all three results. The second test
 * sets several settings, reads each one back, and checks the voice-pack and road-event lists the
 * engine provides.
 */
package evtavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.base.launch.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's private API and settings, as the app has them once started from LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class EngineApiTest {

    @Before
    public void startApp() {
        // Fine location is granted before the activity is built, so the start already finds the
        // permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void poiSearchScreenshotAndShareMyRide() {
        ValsarenPrivateApi api = EvtaVo.getInstance().getPrivateApi();
        List<ValsarenControl.PoiItem> items = new ArrayList<>();
        boolean[] finished = {false};
        // The assertions below expect exactly three results, rising in distance and all closer
        // than 1000 to the given coordinate.
        api.startPoiSearch(new ValsarenPrivateApi.PrivatePoiLookupCallback() {
            @Override
            public void onPoiLookupItemAdded(ValsarenControl.PoiItem item) {
                // Fails the test if an item arrives after the finished callback.
                assertFalse(finished[0]);
                items.add(item);
            }

            @Override
            public void onPoiLookupFinished() {
                finished[0] = true;
            }
        }, "", new ValsarenControl.MapCoord(59.3310, 18.0590), ValsarenPrivateApi.PoiGroup.None, 3, 1000);
        // One-element arrays let the callbacks, which can only capture effectively final locals,
        // hand their results out to the test.
        Bitmap[] screenshot = {null};
        api.makeScreenshot(bitmap -> screenshot[0] = bitmap);
        ValsarenPrivateApi.ShareMyRideResponse[] ride = {null};
        ValsarenControl.MapCoord[] route = {new ValsarenControl.MapCoord(59.33, 18.06), new ValsarenControl.MapCoord(59.339, 18.06)};
        api.shareMyRide(3600, null, true, 500, route, new ValsarenPrivateApi.ShareMyRideListener() {
            @Override
            public void onResponse(ValsarenPrivateApi.ShareMyRideResponse response) {
                ride[0] = response;
            }

            @Override
            public void onFailure(String description) {
                // A failure is turned into an AssertionError rather than left unnoticed.
                throw new AssertionError(description);
            }
        });
        // The results are checked only after this idle, which lets any callback posted to the main
        // looper run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(finished[0]);
        assertEquals(Arrays.asList("Central Parking", "Station Hotel", "Corner Cafe"),
                Arrays.asList(items.get(0).name, items.get(1).name, items.get(2).name));
        assertEquals(3, items.size());
        assertEquals("Klarabergsgatan 3", items.get(2).address);
        assertTrue(items.get(1).distance < items.get(2).distance && items.get(2).distance < 1000);

        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, screenshot[0].getWidth());

        assertFalse(ride[0].trackingToken.isEmpty());
        assertEquals(1, ride[0].showTrack);
        // The route spans 0.009 degrees of latitude, about 1001 m at roughly 111.2 km per degree;
        // 2 is the allowed tolerance.
        assertEquals(1001, ride[0].remaining, 2);
        // The eta matches the time in seconds to cover the remaining distance at 50 km/h: 1001 *
        // 3.6 / 50 is about 72, within 1.
        assertEquals(Math.round(ride[0].remaining * 3.6 / 50), ride[0].eta, 1);
        // The response's points must equal the route handed in, element by element.
        assertArrayEquals(route, ride[0].points);
    }

    @Test
    public void engineSettingsKeepWhatIsSetAndListVoicePacksAndCategories() {
        ValsarenSettings settings = ValsarenControl.getSettings();
        settings.setDistanceUnits(ValsarenSettings.DistanceUnits.Miles);
        settings.setVehicleType(ValsarenSettings.VehicleType.Truck);
        settings.setRouteOptimization(ValsarenSettings.RouteOptimization.Shortest);
        settings.setWalkingMode(true);
        ValsarenSettings.VehicleParameters truck = new ValsarenSettings.VehicleParameters();
        truck.heightInMeters = 4;
        truck.cargoType = ValsarenSettings.CargoType.Tunnel_Category_C;
        settings.setVehicleParameters(truck);
        // Hides the first category; the later check reads the list again to see that the change
        // was kept.
        settings.setPoiCategoryDisplayedOnMap(settings.getPoiCategories()[0].id, false);

        assertEquals(ValsarenSettings.DistanceUnits.Miles, settings.getDistanceUnits());
        assertEquals(ValsarenSettings.VehicleType.Truck, settings.getVehicleType());
        assertEquals(ValsarenSettings.RouteOptimization.Shortest, settings.getRouteOptimization());
        assertTrue(settings.getWalkingMode());
        assertEquals(4, settings.getVehicleParameters().heightInMeters, 0);
        assertEquals(ValsarenSettings.CargoType.Tunnel_Category_C, settings.getVehicleParameters().cargoType);
        assertFalse(settings.getPoiCategories()[0].isShownOnMap);
        // Night mode is not set here and is expected off.
        assertFalse(settings.isNight());
        ValsarenSettings.VoicePack[] voicePacks = settings.getVoicePacks();
        assertTrue(voicePacks.length > 0);
        assertNotNull(voicePacks[0].name);
        assertTrue(settings.getRoadEventCategories().length > 0);
    }
}
