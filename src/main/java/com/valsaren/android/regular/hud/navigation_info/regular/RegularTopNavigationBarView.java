package com.valsaren.android.regular.hud.navigation_info.regular;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The top bar while driving off motorways: the distance to the next manoeuvre and where it leads.
 */
public class RegularTopNavigationBarView extends AppCompatTextView {

    public RegularTopNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextRoad(String distance, String nextRoad) {
        setText(distance + "  " + nextRoad);
    }
}
