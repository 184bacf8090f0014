/*
 * Builds a two-field form for an email and a password and, on submit, sends either a sign-up or a
 * log-in through the profile manager, chosen by a flag kept in the fragment's arguments. isSignUp
 * reads that flag for the button text, the title and the request, so the fragment has to be made
 * through newInstance. A non-cancelable loading dialog covers the request; success opens the
 * profile page through the host activity, and failure writes the error's message under the fields.
 */
package com.valsaren.android.regular.user_profile.authorization;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valsaren.android.R;

import mivono.android.navigationsystem.userprofile.RequestResult;

import rx.Single;

/**
 * Log-in or sign-up with an email and a password; either leads to the profile page.
 */
public class ValsarenAuthFragment extends AuthBaseFragment {

    /**
     * Key of the sign-up flag in the arguments; arguments come back when the fragment is
     * recreated, so the mode survives a configuration change.
     */
    private static final String ARG_SIGN_UP = "sign_up";

    public static ValsarenAuthFragment newInstance(boolean signUp) {
        ValsarenAuthFragment fragment = new ValsarenAuthFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_SIGN_UP, signUp);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_form, container, false);
        EditText emailView = view.findViewById(R.id.field_first);
        EditText passwordView = view.findViewById(R.id.field_second);
        TextView errorView = view.findViewById(R.id.error);
        Button submit = view.findViewById(R.id.submit);
        emailView.setHint(R.string.Profile_Email);
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordView.setHint(R.string.Profile_Password);
        submit.setText(isSignUp() ? R.string.Profile_SignUp : R.string.Profile_LogIn);
        submit.setOnClickListener(v -> {
            String email = emailView.getText().toString().trim();
            String password = passwordView.getText().toString();
            // Only the email is checked, after trimming, so spaces alone count as empty; the
            // password goes untrimmed and may be empty.
            if (TextUtils.isEmpty(email)) {
                errorView.setText(R.string.Profile_Error_EmptyEmail);
                return;
            }
            // Clears the message of an earlier attempt before the new one starts.
            errorView.setText(null);
            showLoadingDialog();
            Single<RequestResult> request = isSignUp()
                    ? getProfileManager().signUp(email, password)
                    : getProfileManager().logIn(email, password);
            // doOnEach hides the dialog on success and on failure alike; the subscription is
            // cleared in onDestroy, so neither callback runs after the page is gone.
            addSubscription(request
                    .doOnEach(notification -> hideLoadingDialog())
                    .subscribe(result -> getPageManager().openProfilePage(),
                            error -> errorView.setText(error.getMessage())));
        });
        return view;
    }

    @Override
    protected String getTitle() {
        return getString(isSignUp() ? R.string.Profile_SignUp : R.string.Profile_LogIn);
    }

    private boolean isSignUp() {
        // requireArguments throws when no arguments were set, as with a fragment built by its
        // constructor instead of newInstance.
        return requireArguments().getBoolean(ARG_SIGN_UP);
    }
}
