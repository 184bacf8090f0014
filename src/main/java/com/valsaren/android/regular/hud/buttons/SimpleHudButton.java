package com.valsaren.android.regular.hud.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A round HUD button with a one-word label.
 */
public class SimpleHudButton extends AppCompatTextView {

    public SimpleHudButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
