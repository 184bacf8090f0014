/*
 * Runs the map screen with ShadowPaidBillingClient in place of the billing client. Ad requests are
 * counted through the Crashlytics lines that start with "Failed to load ad", since no ad ever
 * fills here. The test then buys the remove-ads product, row 8 of the store list, and checks that
 * the map screen stops asking and drops its ad view, also on a fresh start. After each test the
 * store flag of the AdvertManager singleton is set back to showing ads.
 */
package com.valsaren.android.base.inappstore;

import static com.valsaren.android.base.inappstore.StoreTest.idle;
import static com.valsaren.android.base.inappstore.StoreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.ShadowPaidBillingClient;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsaren.android.R;
import com.valsaren.android.base.common.ads.AdvertManager;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.android.billingclient.api", shadows = ShadowPaidBillingClient.class)
public class PaidBillingTest {

    @After
    public void showAdsAgain() {
        AdvertManager.getInstance().setStoreShowAdvert(true);
    }

    private static long adsAsked() {
        return FirebaseCrashlytics.getInstance().getLoggedLines().stream().filter(line -> line.startsWith("Failed to load ad")).count();
    }

    @Test
    public void mapScreenAsksForAdsThatNeverFillUntilTheRemoveAdsProductIsBought() {
        ActivityController<RegularHudActivity> hud = StoreTest.startHud();
        long asked = adsAsked();
        idle(2000);
        AdView hudAd = hud.get().getAdvertHolder().getHudAd();
        // Two seconds of looper time are expected to bring four more failed requests. The ad view
        // stays hidden, not loaded, inside its container.
        assertEquals(asked + 4, adsAsked());
        assertEquals(View.GONE, hudAd.getVisibility());
        assertFalse(AdvertManager.IsLoaded(hudAd));
        assertSame(hud.get().findViewById(R.id.ad_view_container), hudAd.getParent());

        hud.pause();
        InAppStoreActivity store = StoreTest.openStore(hud.get(), new Intent(hud.get(), InAppStoreActivity.class));
        // Row 8 is Remove ads in the store list; on its page, row 0 holds the buy button.
        row(store, 8).performClick();
        idle(100);
        // The listener is attached before the purchase so that the event is recorded.
        List<String> events = StoreTest.events(store);
        StoreTest.click(row(store, 0), R.id.buy_and_download);
        // Only the success event is recorded, with no failure code.
        assertEquals("[onProductPurchased]", events.toString());
        assertEquals("Up to date|", StoreTest.texts(row(store, 0)));

        hud.resume();
        idle(2000);
        // After resuming, the count stays the same over two more seconds, and the ad view has left
        // its parent.
        assertEquals(asked + 4, adsAsked());
        assertNull(hudAd.getParent());
        // The app starts again, showing ads until it knows better: the installed product keeps them off.
        AdvertManager.getInstance().setStoreShowAdvert(true);
        RegularHudActivity again = Robolectric.buildActivity(RegularHudActivity.class).setup().get();
        // A new map screen adds nothing to the ad container, even though the flag was set back to
        // showing ads.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
