/*
 * Reuses the two-field profile form for the current and the new password and passes both, as typed
 * and unchecked, to the profile manager's changePassword. A loading dialog covers the request;
 * success shows a toast and leaves the page through finishFragment, and failure writes the error's
 * message under the fields.
 */
package com.valsaren.android.regular.user_profile.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valsaren.android.R;

/**
 * Changes the password after the current one is given.
 */
public class ChangePasswordFragment extends ProfBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_form, container, false);
        EditText oldPasswordView = view.findViewById(R.id.field_first);
        EditText newPasswordView = view.findViewById(R.id.field_second);
        TextView errorView = view.findViewById(R.id.error);
        Button submit = view.findViewById(R.id.submit);
        oldPasswordView.setHint(R.string.Profile_OldPassword);
        newPasswordView.setHint(R.string.Profile_NewPassword);
        submit.setText(R.string.Profile_ChangePassword);
        // Neither field is validated here; an empty field reaches changePassword as an empty
        // string.
        submit.setOnClickListener(v -> {
            showLoadingDialog();
            // doOnEach sits before subscribe, so the dialog is already hidden when the toast or
            // the error text appears.
            addSubscription(getProfileManager()
                    .changePassword(oldPasswordView.getText().toString(), newPasswordView.getText().toString())
                    .doOnEach(notification -> hideLoadingDialog())
                    .subscribe(result -> {
                        showToast(R.string.Profile_PasswordChanged);
                        finishFragment();
                    }, error -> errorView.setText(error.getMessage())));
        });
        return view;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.Profile_ChangePassword);
    }
}
