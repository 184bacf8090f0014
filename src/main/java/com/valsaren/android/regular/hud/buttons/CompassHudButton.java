package com.valsaren.android.regular.hud.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The compass: its north arrow turns with the map.
 */
public class CompassHudButton extends AppCompatTextView {

    public CompassHudButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Degrees clockwise, as the map is turned. */
    public void setArrowRotation(float rotation) {
        setRotation(rotation);
    }
}
