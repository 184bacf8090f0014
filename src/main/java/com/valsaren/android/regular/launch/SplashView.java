/*
 * Builds the splash screen in code: a frame with the splash background colour that holds the
 * inflated splash layout, whose top text view is looked up once here.
 */
package com.valsaren.android.regular.launch;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsaren.android.R;

/**
 * The splash screen: the app's name, with the version line at the top.
 */
public class SplashView extends FrameLayout {

    private final TextView topText;

    public SplashView(Context context) {
        super(context);
        setBackgroundResource(R.color.splash_background);
        LayoutInflater.from(context).inflate(R.layout.view_splash, this, true);
        // The lookup runs after the layout is inflated into this frame, so setTopText works at any
        // time after construction.
        topText = findViewById(R.id.splash_top_text);
    }

    public void setTopText(String text) {
        topText.setText(text);
    }
}
