/*
 * Starts the app on the map screen and finds the HudSwitcher that holds the bottom buttons. Moving
 * the map centre must switch it from its first child to its second, with a fade. A pre-draw
 * listener records the lowest alpha seen while the main looper runs the animation frames.
 */
package com.valsaren.android.base.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.hud.DefaultHudFragment;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evtavo.ValsarenControl;

@RunWith(RobolectricTestRunner.class)
public class HudSwitcherTest {

    @Test
    public void bottomButtonsFadeOverToTheBrowsingSetWhenTheMapMoves() {
        RegularHudActivity hud = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get()).get();
        HudSwitcher bottom = ((DefaultHudFragment) hud.getSupportFragmentManager().findFragmentById(R.id.hud_container))
                .getBinding().switchProxyBottomButtons;
        StartApp.drive(59.3400, 18.0574, 20);
        // The first child is the set that shows before the map moves.
        assertEquals(View.VISIBLE, bottom.getChildAt(0).getVisibility());

        // The engine reports the camera change; the map is browsed now. The animation frames run
        // the host's clock on until the fades are over.
        float[] lowestAlpha = {1};
        // A one-element array, so the lambda can update it. It starts at 1, and each drawn frame
        // lowers it if the switcher is fading.
        bottom.getViewTreeObserver().addOnPreDrawListener(() -> {
            lowestAlpha[0] = Math.min(lowestAlpha[0], bottom.getAlpha());
            return true;
        });
        hud.getValsarenControl().setMapCenter(new ValsarenControl.MapCoord(59.3350, 18.0665));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bottom.getShownItem());
        // A minimum under 0.1 shows the switcher faded nearly out before the second set came in;
        // the final alpha of 1 shows it faded back in.
        assertTrue(lowestAlpha[0] < 0.1f);
        assertEquals(View.GONE, bottom.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, bottom.getChildAt(1).getVisibility());
        assertEquals(1f, bottom.getAlpha(), 0);
    }
}
