/*
 * The preference dialog for an EditTextWithSpinnerPreference. newInstance stores the key under
 * ARG_KEY, and the base class uses that key to find the preference. onBindDialogView fills the
 * spinner with the preference's entries and puts in the stored text and position. It then lets the
 * preference's bind listener adjust both views. When OK closes the dialog, the (text, position)
 * pair is built and stored only if the change listener accepts it.
 */
package com.valsaren.android.regular.preferences.elements;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.valsaren.android.R;

/**
 * The dialog of an EditTextWithSpinnerPreference: a text field and its unit. OK hands the pair
 * (text, spinner position) to the preference's change listener, then sets it if accepted.
 */
public class EditTextWithSpinnerPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    private EditText editText;
    private Spinner spinner;

    /**
     * The caller sets the target fragment, which the base class uses to look up the preference by
     * this key.
     */
    public static EditTextWithSpinnerPreferenceDialogFragment newInstance(String key) {
        EditTextWithSpinnerPreferenceDialogFragment fragment = new EditTextWithSpinnerPreferenceDialogFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    private EditTextWithSpinnerPreference getEditTextWithSpinnerPreference() {
        return (EditTextWithSpinnerPreference) getPreference();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        EditTextWithSpinnerPreference preference = getEditTextWithSpinnerPreference();
        editText = view.findViewById(R.id.edit_text);
        spinner = view.findViewById(R.id.spinner);
        spinner.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item,
                preference.getSpinnerEntries()));
        // Both stored values are set before the bind listener runs, so the listener sees them.
        editText.setText(preference.getText());
        spinner.setSelection(preference.getSpinnerItemIndex());
        preference.getOnBindListener().onBind(editText, spinner);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // For example, typing "5.5" with the second spinner entry selected gives ("5.5", 1).
            Pair<String, Integer> values = Pair.create(editText.getText().toString(), spinner.getSelectedItemPosition());
            EditTextWithSpinnerPreference preference = getEditTextWithSpinnerPreference();
            // An EditWithSpinnerWrapper listener, as used for the vehicle parameters, returns
            // false on every path and stores and shows the value itself, so setValues is skipped
            // then.
            if (preference.callChangeListener(values)) {
                preference.setValues(values.first, values.second);
            }
        }
    }
}
