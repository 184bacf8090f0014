/*
 * Checks that an EniroAnalytics listener added to the Analytics singleton gets the lifecycle and
 * lead actions, and that actions it cannot map end up in the Crashlytics log. The test takes
 * LaunchActivity through setup and pause, then polls the ADBMobile shared preferences and log tag
 * with awaitTrue, because that library writes from its own threads. The listener is removed in a
 * finally block, since Analytics is one instance shared by every test in the process.
 */
package com.valsaren.android.base.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsaren.android.BuildConfig;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.analytics.actions.PhoneCall;
import com.valsaren.android.base.common.analytics.actions.PoiCategorySearch;
import com.valsaren.android.base.common.analytics.actions.ToggleFavourite;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.search.v2.eniro.first_screen.EniroCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The cast assumes the manifest's application class is ValsarenApplication; the cast would
     * throw if it were not.
     */
    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();

    @Test
    public void eniroAnalyticsGetsLifecycleAndLeadActionsAndLogsUnmappedOnes() throws InterruptedException {
        // This flavour registers no Eniro listener at start; register it as the Eniro flavour does.
        assertFalse(BuildConfig.ENIRO);
        EniroAnalytics eniro = new EniroAnalytics();
        // The listener is added before LaunchActivity is built, so every action tracked below
        // reaches it.
        Analytics.getInstance().addListener(eniro);
        try {
            // With fine location granted up front, LaunchActivity goes on without asking, as the
            // granted case in LaunchActivityTest shows.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
            Analytics.getInstance().setDebugModeEnabled(true);
            launch.pause();
            // Adobe keeps the lifecycle (launch, pause) in its own preferences.
            awaitTrue(() -> app.getSharedPreferences("APP_MEASUREMENT_CACHE", Context.MODE_PRIVATE).contains("ADMS_PauseDate"));
            // This fresh Robolectric app has launched only once, so the stored lifecycle JSON must
            // count a.Launches as 1.
            assertTrue(app.getSharedPreferences("APP_MEASUREMENT_CACHE", Context.MODE_PRIVATE).getString("ADMS_LifecycleData", "").contains("\"a.Launches\":\"1\""));

            // A place with company data: the phone-call products string checked below must carry
            // its id 42, order 2, relevance "A" and 15 back-end points.
            PoiItem place = new PoiItem();
            place.eniroData = new PoiItem.EniroData();
            place.eniroData.id = "42";
            place.eniroData.companyData = new PoiItem.EniroCompanyData();
            place.eniroData.companyData.order = 2;
            place.eniroData.companyData.relevanceLevel = "A";
            place.eniroData.companyData.backEndPoints = 15;
            // Lines logged earlier, by other tests or the launch, are left out by comparing only
            // the lines from this index on.
            int logged = FirebaseCrashlytics.getInstance().getLoggedLines().size();

            // The phone call and the coffee category search are expected as lead actions. The
            // favourite toggle and the search with vendor id -1 are expected to fail mapping and
            // be logged. The phone call on an empty PoiItem is expected to log nothing.
            Analytics.getInstance().trackAction(new PhoneCall(place));
            Analytics.getInstance().trackAction(PoiCategorySearch.builder().setCategoryId(1).setVendorCategoryId(EniroCategory.Coffee.getHeadingCode()).build());
            Analytics.getInstance().trackAction(new ToggleFavourite(place, false));
            Analytics.getInstance().trackAction(PoiCategorySearch.builder().setCategoryId(2).setVendorCategoryId(-1).build());
            Analytics.getInstance().trackAction(new PhoneCall(new PoiItem()));

            // Polls until the category lead appears, then checks the phone-call lead and its
            // URL-encoded products string in the same log.
            awaitTrue(() -> adobeLog("action=lead.sg_category_cafe"));
            assertTrue(adobeLog("action=lead.phonecall&") && adobeLog("products=%3B42%3B%3B%3Bevent30%3D0.9%3Bevar5%3D2%7Cevar6%3DA%7Cevar7%3D15"));
            List<String> lines = FirebaseCrashlytics.getInstance().getLoggedLines();
            // An exact match, so any further line, including one from the empty-place phone call,
            // fails the test.
            assertEquals(List.of("[EniroAnalytics] + Failed to log action ToggleFavourite{favourite=false}",
                    "[EniroAnalytics] + Failed to log action PoiCategorySearch{categoryId=2, vendorCategoryId=-1}"), lines.subList(logged, lines.size()));
        } finally {
            // Without removal, the listener would go on seeing actions tracked by later tests in
            // the same process.
            Analytics.getInstance().removeListener(eniro);
        }
    }

    private static boolean adobeLog(String part) {
        // Reads every message ShadowLog has kept under the ADBMobile tag during this test and
        // returns true if any of them contains the fragment.
        return ShadowLog.getLogsForTag("ADBMobile").stream().anyMatch(item -> item.msg.contains(part));
    }

    /** Adobe works on its own threads. */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds. Each round runs the pending main-looper
        // tasks, then sleeps so the background threads can catch up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last check, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
