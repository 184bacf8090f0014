package com.valsaren.android.regular.hud.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.BuildConfig;
import com.valsaren.android.R;

/**
 * The app's name, version, build and copyright.
 */
public class RegularAboutDialogFragment extends DialogFragment {

    /**
     * No arguments are stored, so a fragment the system recreates rebuilds the same text from
     * resources and build constants.
     */
    public static RegularAboutDialogFragment newInstance() {
        return new RegularAboutDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String copyright = getString(R.string.SplashDialog_CopyrightString_new, getString(R.string.app_label));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_label)
                .setMessage(getString(R.string.SplashDialog_VersionWithBuild, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, copyright))
                .setPositiveButton(R.string.Button_OK, null)
                .create();
    }
}
