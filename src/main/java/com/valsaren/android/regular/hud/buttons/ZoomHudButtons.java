/*
 * Builds two square buttons in a vertical column and turns their raw touch events into start and
 * stop calls on one listener, so the caller can keep zooming for as long as a finger stays down.
 * Both buttons share the listener field, which may be set or replaced after construction.
 */
package com.valsaren.android.regular.hud.buttons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.valsaren.android.R;

/**
 * The zoom-in and zoom-out buttons: each reports when it is pressed and when it is let go.
 */
public class ZoomHudButtons extends LinearLayout {

    public interface OnZoomListener {
        void onZoomStart(boolean isZoomingIn);

        void onZoomStop();
    }

    /**
     * Null until set; while it is null, touches go to the default handling.
     */
    private OnZoomListener listener;

    public ZoomHudButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addButton(R.id.zoom_in, "+", true);
        addButton(R.id.zoom_out, "−", false);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addButton(int id, String label, boolean isZoomingIn) {
        AppCompatTextView button = new AppCompatTextView(getContext());
        button.setId(id);
        button.setText(label);
        button.setTextSize(26);
        // Dark on the white button, as the other HUD buttons, by day and by night.
        button.setTextColor(0xFF263238);
        button.setGravity(android.view.Gravity.CENTER);
        button.setBackgroundResource(R.drawable.hud_button);
        int size = getResources().getDimensionPixelSize(R.dimen.hud_button_size);
        LayoutParams params = new LayoutParams(size, size);
        // The first button gets no top margin and the second a gap of an eighth of the button
        // size, e.g. 8 px for 64 px buttons.
        params.topMargin = getChildCount() == 0 ? 0 : size / 8;
        button.setOnTouchListener((v, event) -> {
            if (listener == null) {
                // Returning false leaves the event to normal handling, so nothing is pressed or
                // reported.
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                listener.onZoomStart(isZoomingIn);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
                listener.onZoomStop();
            }
            return true;
        });
        addView(button, params);
    }
}
