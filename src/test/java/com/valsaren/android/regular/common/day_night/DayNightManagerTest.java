package com.valsaren.android.regular.common.day_night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import com.valsaren.android.StartApp;
import com.valsaren.android.base.launch.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evtavo.ValsarenControl;

/**
 * In auto mode, the default, the app's day and night follow the engine's: the sun where the user
 * is.
 */
@RunWith(RobolectricTestRunner.class)
public class DayNightManagerTest {

    @After
    public void forgetNight() throws ReflectiveOperationException {
        StartApp.forgetActivitiesAndNight();
    }

    @Test
    public void autoFollowsTheSunAtTheUsersPlace() throws ReflectiveOperationException {
        StartApp.forgetActivitiesAndNight();
        ValsarenControl control = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get())
                .get().getValsarenControl();
        List<Boolean> told = new ArrayList<>();
        DayNightManager.getInstance().registerListener(told::add);

        StartApp.drive(59.3400, 18.0574, 10);
        // 22:00 UTC on Sveavägen: night, for the app, its listeners and the map.
        StartApp.driveAt(59.3400, 18.0574, 10, 12);
        assertTrue(DayNightManager.getInstance().isNight());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Night-Car", control.getCurrentMapScheme());
        // Then 22:00 UTC in London: still night; the next morning: day.
        StartApp.driveAt(51.6800, -0.0800, 10, 12);
        StartApp.driveAt(51.6800, -0.0800, 10, 24);
        assertEquals(Arrays.asList(true, false), told);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Day-Car", control.getCurrentMapScheme());
    }
}
