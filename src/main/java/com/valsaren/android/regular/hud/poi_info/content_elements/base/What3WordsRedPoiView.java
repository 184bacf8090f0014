package com.valsaren.android.regular.hud.poi_info.content_elements.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The red what3words marker at the map centre; hidden until a what3words place is shown.
 */
public class What3WordsRedPoiView extends AppCompatTextView {

    public What3WordsRedPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
