/*
 * Shows a retained, cancelable dialog with two buttons, save and change colour, over the hosting
 * activity's window, which it switches to full screen. onCreateDialog inflates the layout and
 * sends both button clicks to onClick. onClick calls the matching method of the listener passed to
 * setListener and then dismisses the dialog. The listener is optional; with none set, a click only
 * closes the dialog.
 */
package com.valsaren.android.regular.hud.screenshotting;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;
import com.valsaren.android.base.hud.contents_v2.elements.RouteDialogContent;

public class MenuDialogScreenShot extends DialogFragment implements View.OnClickListener {
    public final static String TAG = "MenuDialogScreenShot";

    private OnScreenShotMenuClickListener listener;

    /**
     * Returns a new fragment with no listener set, so setListener has to be called before clicks
     * reach anyone.
     */
    public static MenuDialogScreenShot newInstance(final RouteDialogContent content, boolean isInCarMode) {
        return new MenuDialogScreenShot();
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Retaining keeps this fragment object, and with it the listener field, across
        // configuration changes such as rotation.
        setRetainInstance( true );
    }

    @Override
    public void onDestroyView()
    {
        // REMOVE CALLBACK ON SCREEN ROTATE
        if ( getDialog( ) != null && getRetainInstance( ) )
        {
            // With the message cleared, tearing down the dialog's view does not reach the
            // fragment's dismiss handling, so the retained fragment is still there after rotation.
            getDialog( ).setDismissMessage( null );
        }

        super.onDestroyView( );
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCancelable(true);

        // The full-screen flag goes on the hosting activity's window, not on the dialog's own
        // window.
        final Window window = getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.screen_shot_menu);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final View save = dialog.findViewById(R.id.save);
        final View changeColor = dialog.findViewById(R.id.change_color);
        save.setOnClickListener(this);
        changeColor.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                notifyOnSaveClick();
                break;
            case R.id.change_color:
                notifyOnChangeColorClick();
                break;

        }
    }

    private void notifyOnSaveClick() {
        if (listener != null) {
            listener.onSaveClick();
        }
        // The dialog is dismissed after the callback returns, so the listener runs while it is
        // still showing.
        dismiss();
    }

    private void notifyOnChangeColorClick() {
        if (listener != null) {
            listener.onChangeColorClick();
        }
        dismiss();
    }

    public void setListener(OnScreenShotMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnScreenShotMenuClickListener {
        void onSaveClick();

        void onChangeColorClick();
    }
}
