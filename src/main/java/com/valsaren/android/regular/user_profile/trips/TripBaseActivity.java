package com.valsaren.android.regular.user_profile.trips;

import android.os.Bundle;

import com.valsaren.android.R;
import com.valsaren.android.base.SimpleActivity;

/**
 * A trip screen: its fragment brings its own toolbar, so the screen's one is hidden.
 */
public abstract class TripBaseActivity extends SimpleActivity {

    @Override
    protected int getToolbarId() {
        return ELEMENT_MISSING;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.toolbar).setVisibility(android.view.View.GONE);
    }
}
