/*
 * Builds an alert with a password field as its view and passes the typed text to the listener when
 * Delete is pressed; Cancel only closes it. The dialog does not check the password itself; that is
 * left to the listener.
 */
package com.valsaren.android.regular.hud.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;

/**
 * Asks for the password before the account is deleted.
 */
public class RegularUserEnterDialog extends DialogFragment {

    public interface OnDeleteAccountClickListener {
        void onDeleteAccountClick(String password);
    }

    private OnDeleteAccountClickListener listener;

    public static RegularUserEnterDialog newInstance() {
        return new RegularUserEnterDialog();
    }

    public void setOnDeleteAccountClickListener(OnDeleteAccountClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText password = new EditText(requireContext());
        // The fixed id lets the framework save and restore the typed text with the view hierarchy.
        password.setId(R.id.password);
        password.setHint(R.string.Profile_Password);
        // Text class with the password variation masks the characters as they are typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Profile_DeleteAccount)
                .setMessage(R.string.Profile_DeleteAccount_Question)
                .setView(password)
                .setPositiveButton(R.string.Profile_Delete, (d, which) -> {
                    // Sends the text as typed, or an empty string if nothing was entered; with no
                    // listener set, the press does nothing.
                    if (listener != null) listener.onDeleteAccountClick(password.getText().toString());
                })
                .setNegativeButton(R.string.Button_Cancel, null)
                .create();
    }
}
