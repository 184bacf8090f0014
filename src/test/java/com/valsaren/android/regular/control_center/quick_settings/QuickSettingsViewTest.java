/*
 * Opens the control centre from the HUD's mode button and checks that its toggles reach the
 * engine's settings, the map and the stored preferences. Static activity and night state is
 * cleared before and after each test, so one test's night mode cannot carry into the next.
 * openControlCentre and click run the frames or posted work that a step needs before any check
 * reads the views.
 */
package com.valsaren.android.regular.control_center.quick_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.hud.controllers.HudController;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.control_center.media.PlaylistMainActivity;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;

import evtavo.ShadowValsarenControl;
import evtavo.ValsarenControl;

/**
 * The control centre in the main map screen's drawer, opened with the HUD's mode button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickSettingsViewTest {

    private ActivityController<RegularHudActivity> controller;

    @Before
    public void openMap() throws ReflectiveOperationException {
        StartApp.forgetActivitiesAndNight();
        controller = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get());
    }

    @After
    public void forgetNight() throws ReflectiveOperationException {
        StartApp.forgetActivitiesAndNight();
    }

    private NavigationDrawerView openControlCentre() {
        // The drawer opens with an animation, so frames run before its state is read.
        controller.get().findViewById(R.id.mode_change).performClick();
        StartApp.frames(controller.get());
        NavigationDrawerView drawer = controller.get().findViewById(R.id.navigation_drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        return drawer;
    }

    /**
     * Idling after the click lets the toggle's posted updates reach the button's drawable level.
     */
    private ImageButton click(int id) {
        ImageButton button = controller.get().findViewById(id);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    @Test
    public void togglesReachTheEngineAndSurviveReopeningTheControlCentre() {
        ValsarenControl control = controller.get().getValsarenControl();
        NavigationDrawerView drawer = openControlCentre();
        // From the defaults, one click each brings the traffic, route type and map overview
        // buttons to level 0: traffic drawn on the map, walking mode on, and the map in 2D.
        assertEquals(0, click(R.id.traffic_jams_button).getDrawable().getLevel());
        assertEquals(0, click(R.id.route_type).getDrawable().getLevel());
        assertEquals(0, click(R.id.map_overview).getDrawable().getLevel());
        assertTrue(ValsarenControl.getSettings().getDrawTrafficOnMap());
        assertTrue(ValsarenControl.getSettings().getWalkingMode());
        assertFalse(((ShadowValsarenControl) Shadow.extract(control)).isMapViewMode3D());
        // Walking mode gives the pedestrian map scheme.
        assertEquals("Day-Pedestrian", control.getCurrentMapScheme());

        controller.get().findViewById(R.id.control_center_close).performClick();
        StartApp.frames(controller.get());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        openControlCentre();
        // After closing and reopening, the traffic button keeps the level its click set.
        assertEquals(0, ((ImageButton) controller.get().findViewById(R.id.traffic_jams_button)).getDrawable().getLevel());

        // The control centre also leads to the playlists.
        controller.get().findViewById(R.id.control_center_media).performClick();
        // The media entry starts the playlist screen; the class of the next started activity shows
        // which screen it was.
        assertEquals(PlaylistMainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayNightStepsThroughDayNightAndAuto() throws IOException {
        SharedPreferences preferences = PreferencesUtils.createSharedPreferences(controller.get());
        ValsarenControl control = controller.get().getValsarenControl();
        ((ViewGroup) controller.get().findViewById(R.id.tutorial_container)).getChildAt(0).performClick();
        // A position on Sveavägen gives auto mode a place to take the day and night from.
        StartApp.drive(59.3400, 18.0574, 10);
        openControlCentre();
        StartApp.shoot(controller.get(), "control-centre-day");
        // Clicks step from the auto default to day, then night, then auto again.
        click(R.id.map_type);
        assertEquals("day", PreferencesUtils.getString(preferences, SettingsKeys.DayNightMode));

        // Night: the screen comes back in the night style, its drawer still open.
        click(R.id.map_type);
        assertEquals("night", PreferencesUtils.getString(preferences, SettingsKeys.DayNightMode));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The HUD's static night flag follows the night setting.
        assertTrue(HudController.isNight);
        assertEquals("Night-Car", control.getCurrentMapScheme());
        StartApp.shoot(controller.get(), "control-centre-night");
        // The control centre is closed so the map is shot alone in the night style.
        controller.get().findViewById(R.id.parent_close).performClick();
        StartApp.frames(controller.get());
        StartApp.shoot(controller.get(), "map-night");

        // Auto: the engine's sun, up where the user is.
        openControlCentre();
        click(R.id.map_type);
        // The third click returns to auto, where the position on Sveavägen decides day.
        assertEquals("auto", PreferencesUtils.getString(preferences, SettingsKeys.DayNightMode));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Day-Car", control.getCurrentMapScheme());
    }
}
