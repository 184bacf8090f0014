package com.valsaren.android.regular.hud.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valsaren.android.R;

/**
 * One button for several actions: the main menu while the map follows the user, "my position"
 * (back to following) once the map is moved away.
 */
public class MultiHudButton extends AppCompatTextView {

    public static final int MODE_MENU = 0;
    public static final int MODE_MY_POSITION = 1;

    private int buttonMode;

    public MultiHudButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonMode(MODE_MENU);
    }

    public void setButtonMode(int buttonMode) {
        this.buttonMode = buttonMode;
        setText(buttonMode == MODE_MY_POSITION ? R.string.Hud_MyPosition : R.string.Hud_Menu);
        setBackgroundResource(buttonMode == MODE_MY_POSITION ? R.drawable.hud_button_accent : R.drawable.hud_button);
    }

    public int getButtonMode() {
        return buttonMode;
    }
}
