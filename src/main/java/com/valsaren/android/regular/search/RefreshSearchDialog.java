/*
 * Asks the user whether to refresh search results and reports the answer to a
 * RefreshDialogListener. A boolean argument picks the message: search pattern changed or search
 * pattern cleared. Create it through newInstance, because onCreate reads the argument with
 * requireArguments, which throws when no arguments are set. OK reports refreshResults; Cancel, or
 * destruction with no answer given, reports notRefreshResults, and each button clears the listener
 * after reporting.
 */
package com.valsaren.android.regular.search;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;

public class RefreshSearchDialog extends DialogFragment {

    public static final String TAG = "RefreshSearchDialog";
    private static final String REFRESH = "refresh";

    private boolean refresh;
    private RefreshDialogListener refreshDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the listener across configuration changes; refresh comes from the
        // arguments, so a dialog that the system recreates keeps it too.
        setRetainInstance(true);
        refresh = requireArguments().getBoolean(REFRESH);
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down for a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    public interface RefreshDialogListener {
        void refreshResults();
        void notRefreshResults();
    }

    /**
     * Stores the flag in the arguments, where it survives recreation.
     */
    public static RefreshSearchDialog newInstance(boolean refresh) {
        RefreshSearchDialog frag = new RefreshSearchDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean(REFRESH, refresh);
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // True shows the pattern-changed question; false shows the pattern-cleared one.
        if (refresh) {
            builder.setMessage(R.string.Search_Common_Question1_SearchPatternChanged);
        } else {
            builder.setMessage(R.string.Search_Common_Question2_SearchPatternCleared);
        }
        builder.setPositiveButton(getResources().getString(R.string.Button_OK), (dialog, id) -> {
            if (refreshDialogListener != null) {
                refreshDialogListener.refreshResults();
                // Answered: onDestroy tells no other answer.
                refreshDialogListener = null;
            }
            // Both buttons close the dialog by cancelling it.
            dialog.cancel();
        });
        builder.setNegativeButton(getResources().getString(R.string.Button_Cancel), (dialog, id) -> {
            if (refreshDialogListener != null) {
                refreshDialogListener.notRefreshResults();
                refreshDialogListener = null;
            }
            dialog.cancel();
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * With no listener set, the answer is dropped.
     */
    public void setRefreshListener(RefreshDialogListener refreshDialogListener) {
        this.refreshDialogListener = refreshDialogListener;
    }

    @Override
    public void onDestroy() {
        // A dialog left without an answer counts as not refreshing.
        super.onDestroy();
        // Runs after super.onDestroy; for a retained fragment this happens only on final
        // destruction, not on a configuration change.
        if (this.refreshDialogListener != null) {
            this.refreshDialogListener.notRefreshResults();
        }
    }
}
