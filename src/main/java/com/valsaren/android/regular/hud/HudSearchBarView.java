package com.valsaren.android.regular.hud;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The search bar over the map; it shows its hint until search opens it.
 */
public class HudSearchBarView extends AppCompatTextView {

    public HudSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
