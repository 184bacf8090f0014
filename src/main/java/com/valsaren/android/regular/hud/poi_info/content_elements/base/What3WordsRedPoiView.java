package com.valsaren.android.regular.hud.poi_info.content_elements.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.valsaren.android.R;

/**
 * The red what3words marker at the map centre; hidden until a what3words place is shown.
 */
public class What3WordsRedPoiView extends AppCompatTextView {

    public What3WordsRedPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the place's three words until the panel that shows the place leaves the screen. */
    public void showWhile(View panel, String words) {
        setText(getContext().getString(R.string.Hud_What3Words) + words);
        setVisibility(VISIBLE);
        panel.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                setVisibility(GONE);
            }
        });
    }
}
