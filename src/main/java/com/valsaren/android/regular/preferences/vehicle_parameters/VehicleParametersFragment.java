/*
 * Builds the vehicle parameters screen from XML. Height, width and length each get a
 * LengthParameterWrapper that links the preference to its value key and its units key.
 * EditTextWithSpinnerPreference rows open the custom dialog, with this fragment as its target so
 * the dialog can find the preference. Other rows are left to the base class. The title is set on
 * every resume.
 */
package com.valsaren.android.regular.preferences.vehicle_parameters;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valsaren.android.R;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.preferences.elements.EditTextWithSpinnerPreference;
import com.valsaren.android.regular.preferences.elements.EditTextWithSpinnerPreferenceDialogFragment;
import com.valsaren.android.regular.preferences.vehicle_parameters.models.parameter_wrappers.LengthParameterWrapper;

/**
 * The vehicle's dimensions, each typed in metres or feet and stored in metres.
 */
public class VehicleParametersFragment extends PreferenceFragmentCompat {

    private static final String DIALOG_TAG = "vehicle_parameter_dialog";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.vehicle_parameters);
        attachLength(SettingsKeys.VehicleHeight, SettingsKeys.VehicleHeightUnit);
        attachLength(SettingsKeys.VehicleWidth, SettingsKeys.VehicleWidthUnit);
        attachLength(SettingsKeys.VehicleLength, SettingsKeys.VehicleLengthUnit);
    }

    private void attachLength(SettingsKeys value, SettingsKeys units) {
        // The preference found by the value key has to be an EditTextWithSpinnerPreference.
        new LengthParameterWrapper().attach(findPreference(value.key()), units);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, not just once, so the title comes back whenever this screen returns
        // to the front.
        getActivity().setTitle(R.string.VehicleParameters_Title);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof EditTextWithSpinnerPreference) {
            DialogFragment dialog = EditTextWithSpinnerPreferenceDialogFragment.newInstance(preference.getKey());
            // The base dialog finds its preference through this target fragment, using the key.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), DIALOG_TAG);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
