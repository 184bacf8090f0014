package com.valsaren.android.base.common;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Explains why the app needs its permissions and offers two choices; the host decides what they
 * do through the listener.
 */
public class PermissionsRationaleDialogFragment extends DialogFragment {

    public interface Listener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    private Listener listener;

    public static PermissionsRationaleDialogFragment newInstance(String message, String positiveButton, String negativeButton) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        PermissionsRationaleDialogFragment fragment = new PermissionsRationaleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveButtonClicked();
                    }
                })
                .setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClicked();
                    }
                })
                .create();
    }
}
