package com.rentanex.android.navmiiviews.views.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column of views at the bottom edge of the HUD, stacked upwards from the edge.
 */
public class PriorityViewBottomContainer extends LinearLayout {

    public PriorityViewBottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
