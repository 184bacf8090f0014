/*
 * Reads the ANDROID_ID secure setting each time the dialog is built and shows it as the message of
 * a one-button alert.
 */
package com.valsaren.android.regular.hud.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;

/**
 * Shows the device's id, which support asks for.
 */
public class RegularDeviceIdDialogFragment extends DialogFragment {

    public static RegularDeviceIdDialogFragment newInstance() {
        return new RegularDeviceIdDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from Settings.Secure through the content resolver with no permission needed. From
        // Android 8 on, the value can differ between apps signed with different keys.
        String deviceId = Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Settings_DeviceId)
                .setMessage(deviceId)
                .setPositiveButton(R.string.Button_OK, null)
                .create();
    }
}
