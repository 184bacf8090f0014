package com.valsaren.android.regular.preferences.vehicle_parameters.models.parameter_wrappers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.Preference;

import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.preferences.elements.EditTextWithSpinnerPreference;

/**
 * Joins an EditTextWithSpinnerPreference to a stored value: the value is kept in its base units
 * under the preference's key and its units code under a second key, while the preference shows
 * it as text in the units its spinner picks. Subclasses convert between the two.
 */
public abstract class EditWithSpinnerWrapper<T> implements Preference.OnPreferenceChangeListener {

    private SharedPreferences preferences;
    private String unitsKey;

    /** The preference must not persist itself (android:persistent="false"): this wrapper stores. */
    public void attach(EditTextWithSpinnerPreference preference, SettingsKeys unitsKey) {
        this.preferences = PreferencesUtils.createSharedPreferences(preference.getContext());
        this.unitsKey = unitsKey.key();
        preference.setOnPreferenceChangeListener(this);
        @SuppressWarnings("unchecked")
        T value = (T) preferences.getAll().get(preference.getKey());
        show(preference, value, toSpinnerIndex(preferences.getInt(this.unitsKey, toUnits(0))));
    }

    /** Takes the dialog's (text, spinner position); text that gives no value is refused. */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        @SuppressWarnings("unchecked")
        Pair<String, Integer> values = (Pair<String, Integer>) newValue;
        T value = convertFromPreference(values.first, values.second);
        if (value == null && !TextUtils.isEmpty(values.first)) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit().putInt(unitsKey, toUnits(values.second));
        if (value == null) {
            editor.remove(preference.getKey());
        } else if (value instanceof Float) {
            editor.putFloat(preference.getKey(), (Float) value);
        } else {
            editor.putString(preference.getKey(), value.toString());
        }
        editor.apply();
        // The preference shows the stored value converted back, not the text as typed.
        show((EditTextWithSpinnerPreference) preference, value, values.second);
        return false;
    }

    private void show(EditTextWithSpinnerPreference preference, T value, int spinnerIndex) {
        String text = value == null ? null : convertToPreference(value, spinnerIndex);
        preference.setValues(text, spinnerIndex);
        preference.setSummary(text == null ? null : generateSummary(preference.getContext(), text, spinnerIndex));
    }

    protected abstract String convertToPreference(T preferenceValue, int spinnerValue);

    protected abstract T convertFromPreference(String preferenceString, int spinnerValue);

    protected abstract String generateSummary(Context context, String preferenceString, int spinnerValue);

    protected abstract int toSpinnerIndex(int units);

    protected abstract int toUnits(int spinnerIndex);
}
