/*
 * A screen that only inflates the disclaimer layout; it keeps no state and adds no behaviour of
 * its own.
 */
package com.valsaren.android.base.disclamer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaren.android.R;

/**
 * Shows the disclaimer text.
 */
public class DisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
    }
}
