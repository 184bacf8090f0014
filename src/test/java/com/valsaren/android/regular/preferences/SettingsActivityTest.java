/*
 * Runs the settings screen with and without a started SDK and checks its rows, the pages and
 * dialogs they open, and that stored preferences reach the engine at start and on change. startApp
 * runs the launch activity so the engine exists, openSettings builds the settings activity and
 * idles so its fragment is attached, and content reads whichever fragment fills R.id.content at
 * that moment. Rows are found by their preference keys and clicked through click or choose, which
 * both idle the main looper so dialogs and page swaps are done before asserting.
 * SoundsFragmentTest reuses startApp, openSettings, content and idle.
 */
package com.valsaren.android.regular.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.valsaren.android.BuildConfig;
import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.poi.categories.PoiCategoryId;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.disclamer.DisclaimerActivity;
import com.valsaren.android.base.gpdr_consent.GdprConsentActivity;
import com.valsaren.android.base.inappstore.InAppStoreActivity;
import com.valsaren.android.base.inappstore.controllers.InAppStoreOptions;
import com.valsaren.android.base.inappstore.controllers.InAppStorePageType;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.in_car.preferences.dialogs.ChangeProductPathDialogFragment;
import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.regular.hud.dialogs.RegularClearRecentsDialogFragment;
import com.valsaren.android.regular.hud.dialogs.RegularDeviceIdDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Set;

import evtavo.ValsarenControl;
import evtavo.ValsarenSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {

    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();
    /**
     * Read and written directly, both to seed values before start and to check what the screen
     * stores.
     */
    private final SharedPreferences prefs = PreferencesUtils.createSharedPreferences(app);

    /** The launch chain starts the SDK, as it runs before the menu opens the settings. */
    static void startApp(ValsarenApplication app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Idling lets the work the launch activity posted run, including the SDK start that
        // openSettings depends on.
        idle();
    }

    static SettingsActivity openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    static Fragment content(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closesAtOnceWhenTheSdkIsNotReady() {
        // No startApp here: without the SDK the activity finishes during setup and never adds its
        // content fragment.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(content(activity));
    }

    @Test
    public void mainListHidesRowsByConditionAndUpPopsSoundsThenCloses() throws Exception {
        startApp(app);
        SettingsActivity activity = openSettings();
        SettingsFragment settings = (SettingsFragment) content(activity);
        StartApp.shoot(activity, "settings-main");
        assertEquals("Settings", activity.getTitle().toString());
        // The ad container holds no child views on this screen.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildCount());
        // Two ways a row is hidden by condition: developer settings is absent from the screen,
        // while vehicle parameters exists but is not visible.
        assertNull(settings.findPreference(app.getString(R.string.setting_key_valsaren_developer_settings)));
        assertFalse(settings.findPreference(app.getString(R.string.setting_key_vehicle_parameters)).isVisible());

        // Index 1 of the main screen is the Sounds row; clicking it swaps both the content
        // fragment and the title.
        settings.getPreferenceScreen().getPreference(1).performClick();
        idle();
        assertTrue(content(activity) instanceof SoundsFragment);
        assertEquals("Sounds", activity.getTitle().toString());

        // Up pops the sounds page back to the main list instead of closing; only back from the
        // main list finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(content(activity) instanceof SettingsFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitsAndCategoriesComeFromTheEngineStickAndReachIt() {
        startApp(app);
        SettingsFragment settings = (SettingsFragment) content(openSettings());
        MultiSelectListPreference poi = settings.findPreference(SettingsKeys.PoiOnMap.key());
        assertEquals("Petrol station", poi.getEntries()[0].toString());
        // A fresh install shows the engine's units and ticks every category it shows: these taps untick.
        assertEquals("Metres", settings.findPreference(SettingsKeys.UnitDistance.key()).getSummary().toString());

        // In the units list item 3 is Miles, as the reopened summary shows.
        choose(settings.findPreference(SettingsKeys.UnitDistance.key()), 3);
        // With every category ticked on a fresh install, tapping items 1, 3, 4 and 5 unticks them
        // and leaves the two values checked below.
        choose(poi, 1, 3, 4, 5);
        choose(settings.findPreference(SettingsKeys.RoadEvents.key()), 0, 2, 3, 4);

        // A new settings activity reads the values back from storage, showing they were saved and
        // not only held by the dialog.
        settings = (SettingsFragment) content(openSettings());
        assertEquals("Miles", settings.findPreference(SettingsKeys.UnitDistance.key()).getSummary().toString());
        assertEquals(Set.of("7311", "7315"), ((MultiSelectListPreference) settings.findPreference(SettingsKeys.PoiOnMap.key())).getValues());
        assertEquals(Collections.singleton("202"), ((MultiSelectListPreference) settings.findPreference(SettingsKeys.RoadEvents.key())).getValues());
        ValsarenSettings engine = ValsarenControl.getSettings();
        assertEquals(ValsarenSettings.DistanceUnits.Miles, engine.getDistanceUnits());
        // The engine sees the same choice: restaurants stay shown and parking was unticked.
        assertTrue(engine.getPoiCategoryDisplayedOnMap(PoiCategoryId.RESTAURANT));
        assertFalse(engine.getPoiCategoryDisplayedOnMap(PoiCategoryId.PARKING));
        assertTrue(engine.getPoiCategoryDisplayedOnMap(202));
        assertFalse(engine.getPoiCategoryDisplayedOnMap(201));
    }

    /** Taps the row, then the given items of its list dialog, then OK for a multiple choice. */
    private static void choose(Preference preference, int... items) {
        // The click opens the row's list dialog, and idling shows it so getLatestDialog returns
        // it.
        preference.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int item : items) {
            // A null view is accepted, with position and id both the item index; each click
            // toggles a multiple choice, while a single choice commits at once and closes the
            // dialog.
            list.performItemClick(null, item, item);
        }
        // Only a multiple choice list needs OK to commit; a single choice list is already closed
        // by then.
        if (preference instanceof MultiSelectListPreference) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    @Test
    public void rowsOpenTheirDialogsPagesAndScreens() throws Exception {
        startApp(app);
        SettingsActivity activity = openSettings();
        SettingsFragment settings = (SettingsFragment) content(activity);

        click(settings, R.string.setting_key_valsaren_device_id);
        assertShown(activity, RegularDeviceIdDialogFragment.class);
        click(settings, R.string.setting_key_valsaren_about);
        TextView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Version 3.7.0 (build 103509)\n© Valsaren. All rights reserved.", about.getText().toString());
        // A saved recent makes the empty check after the clear meaningful.
        Recent recent = new Recent();
        recent.name = "Harbour";
        recent.save();
        click(settings, R.string.setting_key_valsaren_clear_recent);
        assertShown(activity, RegularClearRecentsDialogFragment.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Recent.getAll().isEmpty());
        click(settings, R.string.setting_key_valsaren_change_product_path);
        assertShown(activity, ChangeProductPathDialogFragment.class);
        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        String first = app.getValsarenControl().getDownloadedProductsPath();
        // Item 0 is the engine's current products path, and item 1 is another folder the dialog
        // offers.
        assertEquals(first, storage.getListView().getAdapter().getItem(0));
        String chosen = (String) storage.getListView().getAdapter().getItem(1);
        storage.getListView().performItemClick(null, 1, 1);
        // The choice is stored under the product path key as well as handed to the engine.
        assertEquals(chosen, prefs.getString(SettingsKeys.ProductPath.key(), null));
        // The engine keeps its products there now, and the reopened dialog ticks it.
        assertEquals(chosen, app.getValsarenControl().getDownloadedProductsPath());
        click(settings, R.string.setting_key_valsaren_change_product_path);
        ListView paths = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The checked position lands on the stored folder, so the reopened dialog marks the
        // current path.
        assertEquals(chosen, paths.getAdapter().getItem(paths.getCheckedItemPosition()));
        // The first folder is still offered, and choosing it moves the products back.
        assertEquals(first, paths.getAdapter().getItem(0));
        paths.performItemClick(null, 0, 0);
        assertEquals(first, app.getValsarenControl().getDownloadedProductsPath());

        click(settings, R.string.setting_key_valsaren_term_of_use);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://vendor.example/terms-and-conditions-of-use/", terms.getDataString());
        click(settings, R.string.setting_key_valsaren_installed_products);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppStoreActivity.class.getName(), store.getComponent().getClassName());
        // The installed products row opens the store on its purchases page.
        assertEquals(InAppStorePageType.PURCHASES, store.getSerializableExtra(InAppStoreOptions.EXTRA_PAGE_TYPE));
        click(settings, R.string.setting_key_valsaren_disclaimer);
        Intent disclaimer = shadowOf(activity).getNextStartedActivity();
        // Started activities are only recorded, so the disclaimer intent is built into its own
        // activity here.
        StartApp.shoot(Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get(), "settings-disclaimer");
    }

    @Test
    public void gdprRowShowsBeforeAnyDecisionAndItsScreenStoresTheChoice() throws Exception {
        startApp(app);
        SettingsActivity activity = openSettings();
        // The row is present because no GDPR decision is stored yet.
        click((SettingsFragment) content(activity), R.string.setting_key_ui_gdpr_agreement);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        GdprConsentActivity consent = Robolectric.buildActivity(GdprConsentActivity.class, intent).setup().get();
        StartApp.shoot(consent, "settings-gdpr");
        consent.findViewById(R.id.gdpr_disagree).performClick();
        assertTrue(consent.isFinishing());
        // The default of true means this passes only if false was actually written; the version's
        // default of 0 works the same way.
        assertFalse(prefs.getBoolean(SettingsKeys.UserGaveGdprConsent.key(), true));
        assertEquals(BuildConfig.VERSION_CODE, prefs.getInt(SettingsKeys.GdprDecisionAppVersion.key(), 0));
    }

    @Test
    public void storedSettingsReachTheEngineAtStartAndOnChange() {
        // commit writes at once, so the values are in storage before the launch chain reads them
        // at start.
        prefs.edit().putString(SettingsKeys.UnitDistance.key(), "2").putBoolean(SettingsKeys.TrafficOnMap.key(), true)
                .putBoolean(SettingsKeys.WalkingMode.key(), true).putString(SettingsKeys.VoicePack.key(), "2")
                .putFloat(SettingsKeys.VehicleLength.key(), 1.68f).commit();
        startApp(app);
        ValsarenSettings engine = ValsarenControl.getSettings();
        // Unit value "2" gives Yards, and voice pack "2" gives engine index 2 below.
        assertEquals(ValsarenSettings.DistanceUnits.Yards, engine.getDistanceUnits());
        assertTrue(engine.getDrawTrafficOnMap());
        assertTrue(engine.getWalkingMode());
        assertEquals(2, engine.getSelectedVoicePackIndex());
        assertEquals(1.68f, engine.getVehicleParameters().lengthInMeters, 0);

        // As the quick settings and the vehicle screen write them.
        prefs.edit().putBoolean(SettingsKeys.TrafficOnMap.key(), false).putBoolean(SettingsKeys.Mute.key(), true)
                .remove(SettingsKeys.VehicleLength.key()).apply();
        assertFalse(engine.getDrawTrafficOnMap());
        assertTrue(engine.getMutedEnabled());
        // Removing the length key resets the engine's vehicle length to 0.
        assertEquals(0f, engine.getVehicleParameters().lengthInMeters, 0);
    }

    private static void click(SettingsFragment settings, int key) {
        // The key is a string resource, resolved through the fragment before the lookup.
        settings.findPreference(settings.getString(key)).performClick();
        idle();
    }

    private static void assertShown(SettingsActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Both the type and a showing dialog are required; a fragment whose dialog was
            // dismissed does not count.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return;
            }
        }
        // Reached only when no fragment matched, and the failure names the type looked for.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
