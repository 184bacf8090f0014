/*
 * Drives the sent-reports screen from the map screen's report button, checks its two tabbed lists
 * and their first rows, then checks that the screen closes once the UI mode turns to in-car. The
 * HUD click supplies the intent that the list activity is built with, so the list opens with the
 * extras the HUD put there. assertList reads whichever page the pager currently shows, so each
 * call checks the tab selected just before it.
 */
package com.valsaren.android.regular.map_reports.sent_reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.UIMode;
import com.valsaren.android.base.common.UiModeManager;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapReportsListActivityTest {

    /**
     * UiModeManager is one process-wide instance, and the test leaves it in InCar; resetting it
     * after each test keeps later tests from starting in the in-car mode.
     */
    @After
    public void regularUi() {
        UiModeManager.getInstance().setUiMode(UIMode.Regular);
    }

    @Test
    public void myReportsListsEventsAndErrorsNewestFirstAndClosesInCar() throws Exception {
        RegularHudActivity hud = StartApp.launchToHud(Robolectric.buildActivity(LaunchActivity.class).setup().get()).get();
        hud.findViewById(R.id.map_report_button).performClick();
        // getNextStartedActivity pops the intent the button click queued, so the list activity
        // must be built from it by hand.
        Intent intent = shadowOf(hud).getNextStartedActivity();
        MapReportsListActivity activity = Robolectric.buildActivity(MapReportsListActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Events", tabs.getTabAt(0).getText().toString());
        assertEquals("Errors", tabs.getTabAt(1).getText().toString());
        assertEquals("My reports", activity.getSupportActionBar().getTitle().toString());
        assertList(activity, 4, "Traffic jam", "Queue from the roundabout to the exit");
        StartApp.shoot(activity, "reports-01-events");

        tabs.getTabAt(1).select();
        assertList(activity, 3, "Wrong turn restriction", "Left turn is allowed again");
        StartApp.shoot(activity, "reports-02-errors");

        assertFalse(activity.isFinishing());
        UiModeManager.getInstance().setUiMode(UIMode.InCar);
        // The mode change reaches the activity through posted work, so the main looper must run
        // before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static void assertList(MapReportsListActivity activity, int count, String first, String firstComment) {
        // Idling first lets the pager attach its fragments and the list lay out its rows; without
        // it getChildAt(0) could find no row.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment already held for the current position, so the check
        // follows the selected tab: 4 rows for Events, 3 for Errors.
        ListFragment page = (ListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ListView list = page.getListView();
        assertEquals(count, list.getAdapter().getCount());
        TextView row = list.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals(first, row.getText().toString());
        // The second line of a row starts with the comment and a newline, and more text follows;
        // startsWith keeps that rest out of the check.
        assertTrue(((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString().startsWith(firstComment + "\n"));
    }
}
