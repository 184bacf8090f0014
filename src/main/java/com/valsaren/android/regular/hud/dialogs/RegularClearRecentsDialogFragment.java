/*
 * Shows an OK/Cancel alert. Only OK clears, by calling Recent.deleteAll.
 */
package com.valsaren.android.regular.hud.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;
import com.valsaren.android.base.common.database.entity.table.Recent;

/**
 * Asks before the recent destinations are cleared.
 */
public class RegularClearRecentsDialogFragment extends DialogFragment {

    public static RegularClearRecentsDialogFragment newInstance() {
        return new RegularClearRecentsDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The negative button has no listener, so Cancel only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Settings_ClearRecents)
                .setMessage(R.string.Settings_ClearRecentsQuestion)
                .setPositiveButton(R.string.Button_OK, (dialog, which) -> clearRecents())
                .setNegativeButton(R.string.Button_Cancel, null)
                .create();
    }

    /**
     * Calls Recent.deleteAll with no further check or feedback, so the dialog's question is the
     * only confirmation.
     */
    private void clearRecents() {
        Recent.deleteAll();
    }
}
