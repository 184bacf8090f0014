package com.valsaren.android.regular.control_center.media.elements.playlist.content;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/** The "add" button of a media list, with its word; hidden unless the screen shows it. */
public class AddFloatingActionButton extends ExtendedFloatingActionButton {

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
