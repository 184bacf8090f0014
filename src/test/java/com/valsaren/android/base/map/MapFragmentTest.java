/*
 * Exercises the map under the HUD in Robolectric. Each test launches the app through the launch
 * activity to the HUD, then works on three things: the map fragment's helper, the engine control
 * and the map view. The fit checks compare the screen points of the places with the map view minus
 * the helper's paddings. The gesture test dispatches finger events to the window, then reads the
 * camera, the stored setting and the control centre's icon. The last test destroys the HUD and
 * launches it again to see the camera restored.
 */
package com.valsaren.android.base.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

import evtavo.ShadowValsarenControl;
import evtavo.ValsarenControl;
import evtavo.ValsarenControl.MapCoord;

/**
 * The map under the HUD: camera fits into the part the HUD leaves free, and the map's gestures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapFragmentTest {

    /**
     * Two places whose screen points must fill the free part of the map after a fit.
     */
    private static final List<MapCoord> PLACES = Arrays.asList(new MapCoord(59.3420, 18.0560), new MapCoord(59.3300, 18.0720));

    private ActivityController<RegularHudActivity> hud;
    private RegularHudActivity activity;
    private MapHelper helper;
    private ValsarenControl control;
    private View mapView;

    @Before
    public void openMap() {
        // The launch activity goes through setup, and StartApp returns the controller of the HUD
        // it leads to; the controller is kept so the last test can destroy that HUD.
        hud = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        activity = hud.get();
        ((ViewGroup) activity.findViewById(R.id.tutorial_container)).getChildAt(0).performClick();
        helper = ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapHelper();
        control = activity.getValsarenControl();
        mapView = activity.findViewById(R.id.map_view);
    }

    /** The map view less the HUD's bars and button columns. */
    private Rect free() {
        // Each padding is where the HUD covers the map; e.g. a 720 px wide view with paddings of
        // 100 left and 80 right leaves the span from 100 to 640 across.
        return new Rect(helper.getPaddingLeft(), helper.getPaddingTop(), mapView.getWidth() - helper.getPaddingRight(),
                mapView.getHeight() - helper.getPaddingBottom());
    }

    /** Every place shows in the free rect, and the places span it across or down (to a pixel). */
    private void assertFitted(Rect free) {
        // The box stays null until the first place, so it starts as that point's empty rect, and
        // union then grows it to take in every later point.
        Rect box = null;
        for (MapCoord place : PLACES) {
            Point p = control.mapCoordToScreenPoint(place);
            if (box == null) {
                box = new Rect(p.x, p.y, p.x, p.y);
            }
            box.union(p.x, p.y);
        }
        // An inset of -2 grows the copy by 2 px on each side, e.g. 100 to 500 across becomes 98 to
        // 502, so rounding of screen points does not fail the check.
        Rect loose = new Rect(free);
        loose.inset(-2, -2);
        assertTrue(box + " in " + free, loose.contains(box));
        // A fit is bound by the tighter axis, so only one of width or height must match the free
        // rect within 2 px; the other may fall short.
        assertTrue(box + " spans " + free, Math.abs(box.width() - free.width()) <= 2 || Math.abs(box.height() - free.height()) <= 2);
    }

    @Test
    public void fitsPlacesIntoTheMapTheHudLeavesFreeAndComesBackToAStoredState() {
        // The HUD covers the map on the left, right and bottom, so a fit that ignored the paddings
        // would fail the checks below.
        assertTrue(helper.getPaddingLeft() > 0 && helper.getPaddingRight() > 0 && helper.getPaddingBottom() > 0);
        // A one-element array lets the listener lambda write the result that the test reads after
        // idling.
        boolean[] finished = {false};
        helper.setFinishZoomListener(found -> finished[0] = found);
        // The fit moves the map, so the HUD turns to browsing and lays out anew: the free part is
        // the one at the time of the fit.
        Rect free = free();
        helper.sdkZoomTo(PLACES);
        assertFitted(free);
        // The finish listener only runs once the main looper's posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
        assertFalse(((ShadowValsarenControl) Shadow.extract(control)).isMapViewMode3D());

        // Taken again, because the fit turned the HUD to browsing and its layout changed.
        free = free();
        MapHelper.LocationGroup group = helper.createLocationGroup(PLACES);
        // Rotation, zoom and centre are moved far away, so only the group's stored map state can
        // bring the places back into view; that state also sets the rotation back to 0.
        control.setMapRotation(30);
        control.setMapZoom(500);
        control.setMapCenter(new MapCoord(51.5, -0.1));
        MapHelper.setMapState(control, group.getMapState());
        assertEquals(0, control.getMapRotation(), 0);
        assertFitted(free);

        // A single place: no closer than its kind allows.
        helper.sdkZoomTo(PLACES.get(0), true, ValsarenControl.RecordType.CityType1);
        // For a record of this kind, a single-place fit stops at zoom 150 instead of closing in
        // further.
        assertEquals(150, control.getMapZoom(), 0);
    }

    @Test
    public void fitBoundsZoomIsTheRectanglesLargerSideOverTheViewRectTurnedWithTheMap() {
        // 1000 m east to west, 500 m north to south, around (59, 18); the view rect is 400 x 800 px,
        // 0.079 mm each at 320 dpi.
        double mmPerPixel = 25.4 / 320;
        // A degree of latitude is about 110540 m, so ±250 m is halfLat degrees.
        double halfLat = 250 / 110540.0;
        // A degree of longitude is about 111320 m times the cosine of the latitude, here 59°
        // north, so ±500 m is halfLon degrees.
        double halfLon = 500 / (111320 * Math.cos(Math.toRadians(59)));
        ValsarenControl.MapRectangle bounds = new ValsarenControl.MapRectangle(
                new MapCoord(59 + halfLat, 18 - halfLon), new MapCoord(59 - halfLat, 18 + halfLon));
        Rect viewRect = new Rect(100, 200, 500, 1000);
        control.setMapRotation(0);
        control.fitBounds(bounds, viewRect, false, -1, finished -> { });
        // Zoom is metres per millimetre of screen. 1000 m over 400 px is 2.5 m/px, and 500 m over
        // 800 px is 0.625 m/px. The larger value, 2.5, divided by 0.079375 mm/px gives about 31.5.
        assertEquals(2.5 / mmPerPixel, control.getMapZoom(), 0.001);
        // The rectangle's centre lands in the middle of the view rect.
        assertEquals(new Point(300, 600), control.mapCoordToScreenPoint(new MapCoord(59, 18)));
        control.setMapRotation(90);
        control.fitBounds(bounds, viewRect, false, -1, finished -> { });
        // Turned 90°, the 1000 m side lies along the 800 px side and the 500 m side along the 400
        // px side: both give 1.25 m/px, so the zoom is about 15.75.
        assertEquals(1.25 / mmPerPixel, control.getMapZoom(), 0.001);
        control.fitBounds(bounds, viewRect, true, 20, finished -> { });
        // With the flag set, the passed 20 becomes the zoom instead of one computed from the
        // sizes.
        assertEquals(20, control.getMapZoom(), 0);
    }

    /** The fingers' event, dispatched to the window. */
    private void touch(int action, float... xy) {
        // StartApp builds the event from one x, y pair per finger that is down; it is recycled
        // once the window has handled it.
        MotionEvent event = StartApp.fingers(action, xy);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPinchZoomsAndATwoFingerDragTilts() {
        float zoom = control.getMapZoom();
        touch(MotionEvent.ACTION_DOWN, 300, 500);
        touch(MotionEvent.ACTION_POINTER_DOWN, 300, 500, 400, 500);
        touch(MotionEvent.ACTION_MOVE, 300, 500, 500, 500);
        touch(MotionEvent.ACTION_POINTER_UP, 300, 500, 500, 500);
        touch(MotionEvent.ACTION_UP, 300, 500);
        // The fingers went from 100 to 200 px apart, so the zoom value halves; a smaller value is
        // closer.
        assertEquals(zoom / 2, control.getMapZoom(), 0.01);

        ShadowValsarenControl camera = Shadow.extract(control);
        // The map starts this drag in 3D.
        assertTrue(camera.isMapViewMode3D());
        touch(MotionEvent.ACTION_DOWN, 250, 500);
        touch(MotionEvent.ACTION_POINTER_DOWN, 250, 500, 450, 500);
        // Moving both fingers 60 px down together turns 3D off. Moving them back above where they
        // started turns it on again, and the last move down leaves it off.
        touch(MotionEvent.ACTION_MOVE, 250, 560, 450, 560);
        assertFalse(camera.isMapViewMode3D());
        touch(MotionEvent.ACTION_MOVE, 250, 420, 450, 420);
        assertTrue(camera.isMapViewMode3D());
        touch(MotionEvent.ACTION_MOVE, 250, 560, 450, 560);
        touch(MotionEvent.ACTION_POINTER_UP, 250, 560, 450, 560);
        touch(MotionEvent.ACTION_UP, 250, 560);

        // The tilt left the map in 2D: so say the stored setting and the control centre's icon.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored map view setting follows the last tilt once posted work has run.
        assertFalse(PreferencesUtils.getBoolean(PreferencesUtils.createSharedPreferences(activity), SettingsKeys.MapView));
        // The mode button opens the control centre, whose map overview button shows level 0 with
        // the map in 2D, as in the toggle test.
        activity.findViewById(R.id.mode_change).performClick();
        StartApp.frames(activity);
        assertEquals(0, ((ImageButton) activity.findViewById(R.id.map_overview)).getDrawable().getLevel());
    }

    @Test
    public void theMapOpensWhereItWasLeft() {
        control.setMapZoom(40);
        control.setMapRotation(30);
        control.setMapCenter(new MapCoord(59.3300, 18.0720));
        // Pausing, stopping and destroying the HUD leaves the camera stored.
        hud.pause().stop().destroy();
        // The camera is moved after the HUD is gone, so matching values after the relaunch come
        // from what was stored, not from the camera left as it was.
        control.setMapZoom(15);
        control.setMapRotation(0);
        control.setMapCenter(new MapCoord(0, 0));
        // A fresh launch chain leads to a new HUD, and its control is read.
        control = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get()).get().getValsarenControl();
        assertEquals(new MapCoord(59.3300, 18.0720), control.getMapCenter());
        assertEquals(40, control.getMapZoom(), 0);
        assertEquals(30, control.getMapRotation(), 0);
    }
}
