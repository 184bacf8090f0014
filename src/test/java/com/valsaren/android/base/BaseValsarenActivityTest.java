/*
 * Checks window behaviour of RegularHudActivity. The keep-screen-on flag follows resume and pause.
 * The status bar starts transparent and can be coloured and reset. In-car mode turns the activity
 * to sensor landscape, hides the status bar and sets full screen, and regular mode undoes all
 * three. Before each test the app's libraries are started, and afterwards the UI mode is put back.
 */
package com.valsaren.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;

import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;
import com.valsaren.android.UIMode;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.UiModeManager;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseValsarenActivityTest {

    /** The map screen's HUD needs the engine, which the launch screen starts. */
    @Before
    public void startSdk() {
        // Both are called in this order before any activity is built, and idling then runs
        // whatever they posted to the main looper.
        ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();
        app.initializeLibs();
        app.initAfterSplash();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void backToRegular() {
        // UiModeManager is reached through a single instance, so a test that left in-car mode on
        // would carry it into the next test.
        UiModeManager.getInstance().setUiMode(UIMode.Regular);
    }

    @Test
    public void screenStaysOnOnlyWhileResumedAndStatusBarIsTransparent() {
        ActivityController<RegularHudActivity> controller = Robolectric.buildActivity(RegularHudActivity.class).setup();
        RegularHudActivity activity = controller.get();

        // sStatusBarMode is static, so it holds whatever mode was set last.
        assertEquals(StatusBarUtils.StatusBarMode.TRANSPARENT, StatusBarUtils.sStatusBarMode);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue(keepsScreenOn(activity));

        activity.setStatusBarColor(Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        activity.resetStatusBarColor();
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        // Pausing alone, without destroying, must clear the keep-screen-on flag.
        controller.pause();
        assertTrue(!keepsScreenOn(activity));
    }

    @Test
    public void inCarModeTurnsToLandscapeFullscreenAndBack() {
        RegularHudActivity activity = Robolectric.buildActivity(RegularHudActivity.class).setup().get();
        activity.setStatusBarColor(Color.BLUE);

        UiModeManager.getInstance().setUiMode(UIMode.InCar);
        // Idling lets anything the mode change posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(StatusBarUtils.StatusBarMode.HIDDEN, StatusBarUtils.sStatusBarMode);
        // The masked value is non-zero exactly when the window's flags include FLAG_FULLSCREEN.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        UiModeManager.getInstance().setUiMode(UIMode.Regular);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        assertEquals(StatusBarUtils.StatusBarMode.TRANSPARENT, StatusBarUtils.sStatusBarMode);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * True when the window's flags hold FLAG_KEEP_SCREEN_ON, which keeps the display on while the
     * window is visible.
     */
    private static boolean keepsScreenOn(RegularHudActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
