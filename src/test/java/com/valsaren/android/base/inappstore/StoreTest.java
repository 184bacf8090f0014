/*
 * Drives the in-app store screen under Robolectric with native graphics, starting from the map
 * screen and opening InAppStoreActivity with plain intents or InAppStoreOptions. The helpers find
 * rows of the store's RecyclerView by position, flatten a row's visible texts into one "|"-joined
 * string and record store-manager events through a dynamic proxy; PaidBillingTest uses them too.
 * The tests cover the listing, a free map install with pause, cancel and resume, a paid purchase
 * that fails, and updating and uninstalling an installed map. Downloads advance in steps of
 * ShadowInAppStoreManager.TICK_MS of looper time, and StartApp.shoot is called with a name at set
 * points.
 */
package com.valsaren.android.base.inappstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.inappstore.controllers.InAppStoreOptions;
import com.valsaren.android.base.inappstore.controllers.InAppStorePageType;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.hud.RegularHudActivity;

import mivono.android.navigationsystem.inappstore.InAppStoreEventListener;
import mivono.android.navigationsystem.inappstore.PurchaseError;
import mivono.android.navigationsystem.inappstore.ShadowInAppStoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest {

    /** Starts the app from LaunchActivity up to the map screen, with the location permission granted. */
    static ActivityController<RegularHudActivity> startHud() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The map screen is built from the intent that LaunchActivity started, as the app would
        // open it.
        return Robolectric.buildActivity(RegularHudActivity.class, StartApp.nextScreen(launch)).setup();
    }

    static InAppStoreActivity openStore(RegularHudActivity hud, Intent intent) {
        InAppStoreActivity store = Robolectric.buildActivity(InAppStoreActivity.class, intent).setup().get();
        // 100 ms of looper time lets the new store load and lay out its list before any rows are
        // read.
        idle(100);
        return store;
    }

    static void idle(long millis) {
        // idleFor moves the clock on and runs the tasks that fall due in that span; the idle after
        // it runs whatever those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(InAppStoreActivity store) {
        // The list must be the first child of the content view; every row lookup depends on this.
        return (RecyclerView) ((ViewGroup) store.findViewById(R.id.content)).getChildAt(0);
    }

    static View row(InAppStoreActivity store, int position) {
        // Only rows laid out on screen are found; a position off screen gives null.
        return list(store).getLayoutManager().findViewByPosition(position);
    }

    /** The shown texts of a view and its children, joined by "|". */
    static String texts(View view) {
        // Hidden and gone views add nothing, so a row's text is what the user sees.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Only the child a ViewAnimator currently shows counts, not the states it keeps hidden.
        if (view instanceof ViewAnimator) {
            return texts(((ViewAnimator) view).getCurrentView());
        }
        // Buttons are TextViews too, so a header with a title and an install button gives "Map of
        // Norway|Install free map|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // A plain View that is not a group skips the loop and adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Records each store event the activity's manager hands on, with a failed purchase's code. */
    static List<String> events(InAppStoreActivity store) {
        List<String> events = new ArrayList<>();
        // One dynamic proxy implements every method of the listener interface. Each call adds the
        // method name; when the second argument is a PurchaseError, it also adds the first
        // argument and the error's code, as in "onProductPurchaseFailed map.de 1".
        store.getStoreManager().addInAppStoreEventListener((InAppStoreEventListener) Proxy.newProxyInstance(
                InAppStoreEventListener.class.getClassLoader(), new Class<?>[]{InAppStoreEventListener.class},
                (proxy, method, args) -> events.add(method.getName() + (args != null && args.length > 1 && args[1] instanceof PurchaseError
                        ? " " + args[0] + " " + ((PurchaseError) args[1]).getCode() : ""))));
        return events;
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
        // idle(0) runs only the tasks due now, which lets the work posted by the click finish.
        idle(0);
    }

    @Test
    public void storeListsGroupsAndCountriesWithNewAndUpdateCounts() throws Exception {
        RegularHudActivity hud = startHud().get();
        InAppStoreActivity store = openStore(hud, new Intent(hud, InAppStoreActivity.class));
        // Rows in list order: two group headers, each with its countries and their price or state,
        // then the Extras group.
        assertEquals("Nordic countries|Sweden|Update available: version 2025.03|Norway|Free|Denmark|Free|"
                        + "Central Europe|Germany|$0.99|Austria|Free|Extras|Remove ads|$1.99|",
                texts(list(store)));
        // The subtitle counts the whole catalogue: 2 new products and 1 update.
        assertEquals("2 new, 1 updates", store.getSupportActionBar().getSubtitle());
        StartApp.shoot(store, "store-1-groups-and-countries");

        // The same activity, opened on the purchases page, lists only the installed products.
        InAppStoreActivity installed = openStore(hud, InAppStoreOptions.builder().setPageType(InAppStorePageType.PURCHASES).build().toIntent(hud));
        assertEquals("Map of Sweden|Update available: version 2025.03|Uninstall|", texts(list(installed)));
        StartApp.shoot(installed, "store-5-installed-products");
    }

    @Test
    public void freeMapInstallsWithProgressAndThenShowsUpToDate() throws Exception {
        InAppStoreActivity store = openStore(startHud().get(), new Intent(RuntimeEnvironment.getApplication(), InAppStoreActivity.class));
        // Row 2 is Norway in the listing above; tapping it opens that country's page, where row 0
        // is the header.
        row(store, 2).performClick();
        idle(100);
        View header = row(store, 0);
        assertEquals("Map of Norway|Install free map|", texts(header));

        click(header, R.id.install_or_update);
        // One tick after the install starts, the download row reads 33%.
        idle(ShadowInAppStoreManager.TICK_MS);
        assertEquals("Map of Norway|Downloading 33%|", texts(row(store, 1)));
        StartApp.shoot(store, "store-2-country-downloading");
        // The header still offers to install: a tap there does not cancel the download.
        click(row(store, 0), R.id.install_or_update);
        assertEquals("Map of Norway|Downloading 33%|", texts(row(store, 1)));

        // Row 1 opens the download's own panel; its action button pauses and resumes, and its
        // cancel button drops the download.
        row(store, 1).performClick();
        idle(100);
        View panel = row(store, 0);
        assertEquals("Download|Downloading 33%|Pause|", texts(panel));
        click(panel, R.id.action_button);
        assertEquals("Download|Paused at 33%|Resume|Cancel|", texts(panel));
        click(panel, R.id.cancel_button);
        assertEquals("Download|Download|", texts(panel));
        // The first tap is expected to start the download and the second to pause it, so the
        // resume button shows; three ticks then finish it.
        click(panel, R.id.action_button);
        click(panel, R.id.action_button);
        click(panel, R.id.resume_button);
        idle(3 * ShadowInAppStoreManager.TICK_MS);
        assertEquals("Up to date|", texts(panel));
        StartApp.shoot(store, "store-3-product-up-to-date");

        // Going back to the country page shows the installed version and date.
        store.onBackPressed();
        idle(100);
        assertEquals("Map of Norway|Version 2025.01 (2025-01-15)|Up to date|", texts(row(store, 0)));
    }

    @Test
    public void paidMapPurchaseReachesBillingStaysUnpaidAndRestoreFindsNothing() throws Exception {
        InAppStoreActivity store = openStore(startHud().get(), new Intent(RuntimeEnvironment.getApplication(), InAppStoreActivity.class));
        List<String> events = events(store);
        // Row 5 is Germany at $0.99; row 1 of its page opens the product panel with the buy
        // button.
        row(store, 5).performClick();
        idle(100);
        row(store, 1).performClick();
        idle(100);
        View panel = row(store, 0);
        assertEquals("Buy and download ($0.99)|", texts(panel));
        StartApp.shoot(store, "store-4-product-buy");

        click(panel, R.id.buy_and_download);
        // The purchase is expected to fail with code 1 for product map.de, and the panel keeps its
        // enabled buy button.
        assertEquals("[onProductPurchaseFailed map.de 1]", events.toString());
        assertEquals("Buy and download ($0.99)|", texts(panel));
        assertTrue(panel.findViewById(R.id.buy_and_download).isEnabled());

        // clickMenuItem returns true when the activity handled the restore item.
        assertTrue(shadowOf(store).clickMenuItem(R.id.restore_purchases));
        idle(0);
        assertEquals("No purchases found to restore", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.getStoreManager().getPurchasedProducts().length);
    }

    @Test
    public void updateAndUninstallFollowTheInstalledList() {
        RegularHudActivity hud = startHud().get();
        InAppStoreActivity store = openStore(hud, new Intent(hud, InAppStoreActivity.class));
        // Row 1 is Sweden, the installed map with an update.
        row(store, 1).performClick();
        idle(100);
        assertEquals("Map of Sweden|Version 2025.03 (2025-03-01)|Update|", texts(row(store, 0)));

        click(row(store, 0), R.id.action_button);
        // Four ticks are enough to finish the update, and the update count drops to 0.
        idle(4 * ShadowInAppStoreManager.TICK_MS);
        assertEquals("Map of Sweden|Version 2025.03 (2025-03-01)|Up to date|", texts(row(store, 0)));
        assertEquals(0, store.getStoreManager().getUpdateCount());

        InAppStoreActivity installed = openStore(hud, InAppStoreOptions.builder().setPageType(InAppStorePageType.PURCHASES).build().toIntent(hud));
        assertEquals("Map of Sweden|Installed, version 2025.03|Uninstall|", texts(list(installed)));
        // Uninstalling from the purchases page removes its only row and leaves no installed
        // products.
        click(row(installed, 0), R.id.uninstall_button);
        assertEquals("", texts(list(installed)));
        assertEquals(0, store.getStoreManager().getInstalledProducts().length);
    }
}
