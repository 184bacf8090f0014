/*
 * Shows a single-line name field in an alert dialog. Cancel tells the listener and closes the
 * dialog. OK is handled by its own click listener, which trims the text, shows an error on the
 * field when the text is empty, and otherwise passes the name to the listener and dismisses.
 * Because the builder gets a null OK handler, the dialog closes on OK only through that dismiss
 * call.
 */
package com.valsaren.android.regular.control_center.media.playlist_dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;
import com.valsaren.android.regular.control_center.media.misc.DialogUtils;

/**
 * Asks for the name of a new playlist. OK with an empty name keeps the dialog open with an error.
 */
public class AddPlaylistDialogFragment extends DialogFragment {

    private DialogUtils.OnClickListener listener;

    public static AddPlaylistDialogFragment newInstance() {
        return new AddPlaylistDialogFragment();
    }

    public void setOnButtonClickListener(DialogUtils.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText name = new EditText(requireContext());
        // Android saves a view's state only if the view has an id, so typed text can be restored
        // with the dialog.
        name.setId(R.id.playlist_name);
        name.setHint(R.string.Media_PlaylistName);
        name.setSingleLine();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Media_NewPlaylist)
                .setView(name)
                .setPositiveButton(R.string.Button_OK, null)
                .setNegativeButton(R.string.Button_Cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                })
                .create();
        // Set here rather than in the builder, so that a refused name does not close the dialog.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Text of only spaces trims to empty and is refused like an empty field. A name passed
            // to the listener never has leading or trailing spaces.
            String text = name.getText().toString().trim();
            if (text.isEmpty()) {
                name.setError(getString(R.string.Media_PlaylistNameEmpty));
                return;
            }
            if (listener != null) {
                listener.onOkClicked(text);
            }
            dismiss();
        }));
        return dialog;
    }
}
