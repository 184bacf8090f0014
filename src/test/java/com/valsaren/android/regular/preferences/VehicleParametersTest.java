/*
 * Drives the vehicle-parameters screen inside the settings activity to check that a length typed
 * in feet and inches is stored in metres, reaches the engine settings, and is shown again in feet.
 * openVehicleParameters puts a new fragment into the activity's content frame each time it is
 * called. The test therefore reopens the screen after saving, so the second check reads a freshly
 * bound screen built from what was stored.
 */
package com.valsaren.android.regular.preferences;

import static com.valsaren.android.regular.preferences.SettingsActivityTest.idle;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.preferences.elements.EditTextWithSpinnerPreference;
import com.valsaren.android.regular.preferences.vehicle_parameters.VehicleParametersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import evtavo.ValsarenControl;

/**
 * This flavour's settings hide the vehicle parameters row (BuildConfig.VEHICLE_PARAMETERS), so
 * the screen is put in the settings activity directly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VehicleParametersTest {

    /**
     * The application Robolectric created for this test, used both to start the app and to open
     * the same shared preferences the screen writes to.
     */
    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();

    private VehicleParametersFragment openVehicleParameters() {
        SettingsActivity activity = SettingsActivityTest.openSettings();
        VehicleParametersFragment fragment = new VehicleParametersFragment();
        // commitNow applies the replace synchronously, so findPreference can be called on the
        // returned fragment at once; idle then runs whatever the fragment posted to the main
        // looper.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void lengthTypedInFeetIsStoredInMetresAndShownBackInFeet() throws Exception {
        SettingsActivityTest.startApp(app);
        VehicleParametersFragment vehicle = openVehicleParameters();
        EditTextWithSpinnerPreference length = vehicle.findPreference(SettingsKeys.VehicleLength.key());
        length.performClick();
        idle();
        // The preference opens its dialog itself, so it is fetched through the dialog shadow;
        // spinner position 1 is the unit the text is typed in, and it is read back below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("5'6\"");
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        SharedPreferences prefs = PreferencesUtils.createSharedPreferences(app);
        // 5 feet 6 inches is 66 inches, and 66 × 0.0254 = 1.6764 m. The stored float equals 1.68f
        // exactly, so the value is kept to two decimals; the chosen unit index goes under its own
        // key.
        assertEquals(1.68f, prefs.getFloat(SettingsKeys.VehicleLength.key(), 0), 0);
        assertEquals(4, prefs.getInt(SettingsKeys.VehicleLengthUnit.key(), 0));
        // Saving also pushes the metres value into the engine's vehicle parameters, not only into
        // the preferences.
        assertEquals(1.68f, ValsarenControl.getSettings().getVehicleParameters().lengthInMeters, 0);

        vehicle = openVehicleParameters();
        StartApp.shoot(vehicle.getActivity(), "settings-vehicle-parameters");
        length = vehicle.findPreference(SettingsKeys.VehicleLength.key());
        // The summary turns the stored metres back into the feet-and-inches form that was typed.
        assertEquals("5'6\"", length.getSummary().toString());
        length.performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit box shows decimal feet of the stored value: 1.68 / 0.3048 = 5.5118, shown as
        // 5.51, with the saved unit still selected.
        assertEquals("5.51", ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItemPosition());

        // Feet and inch marks without a number are refused like other bad text.
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("7'\"");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The stored length is still 1.68, so the refused text wrote nothing.
        assertEquals(1.68f, prefs.getFloat(SettingsKeys.VehicleLength.key(), 0), 0);
    }
}
