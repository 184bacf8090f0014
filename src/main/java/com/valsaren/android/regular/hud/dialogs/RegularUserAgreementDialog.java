/*
 * Builds a three-button alert and passes the tag it was created with back to the listener, so one
 * listener can tell which dialog was answered. The tag is kept in the arguments bundle and
 * survives re-creation. The listener is a plain field, so after re-creation the caller must set it
 * again.
 */
package com.valsaren.android.regular.hud.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;

/**
 * Asks the user to accept the user agreement, or to read it first. The listener gets back the
 * tag the dialog was made with.
 */
public class RegularUserAgreementDialog extends DialogFragment {

    public interface AgreementDialogListener {
        void onAgreeClick(String tag);
        void onSeeAgreementClick(String tag);
    }

    private static final String ARG_TAG = "tag";

    /**
     * While null, Agree and See close the dialog without a callback.
     */
    private AgreementDialogListener listener;

    public static RegularUserAgreementDialog newInstance(String tag) {
        RegularUserAgreementDialog dialog = new RegularUserAgreementDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TAG, tag);
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setListener(AgreementDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs construction through newInstance, which puts the tag into the arguments that
        // requireArguments demands.
        String tag = requireArguments().getString(ARG_TAG);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Profile_Agreement_Title)
                .setMessage(getString(R.string.Profile_Agreement_Text, getString(R.string.app_label)))
                .setPositiveButton(R.string.Profile_Agreement_Agree, (d, which) -> {
                    if (listener != null) listener.onAgreeClick(tag);
                })
                .setNeutralButton(R.string.Profile_Agreement_See, (d, which) -> {
                    if (listener != null) listener.onSeeAgreementClick(tag);
                })
                .setNegativeButton(R.string.Button_Cancel, null)
                .create();
    }
}
