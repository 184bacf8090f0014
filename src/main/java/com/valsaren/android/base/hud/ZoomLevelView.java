/*
 * A text view whose text is the Hud_ZoomLevel resource formatted with the given zoom.
 */
package com.valsaren.android.base.hud;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valsaren.android.R;

/**
 * Shows the map's zoom (its scale value).
 */
public class ZoomLevelView extends AppCompatTextView {

    public ZoomLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomLevel(float zoomLevel) {
        // The zoom is passed as a float, so the resource's format specifier must take a float.
        setText(getContext().getString(R.string.Hud_ZoomLevel, zoomLevel));
    }
}
