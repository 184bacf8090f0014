package com.valsaren.android.regular.hud;

import android.os.Bundle;

import com.valsaren.android.R;
import com.valsaren.android.base.BaseValsarenActivity;

/**
 * The main map screen: the map, with the HUD over it.
 */
public class RegularHudActivity extends BaseValsarenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_hud);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.hud_container, new DefaultHudFragment()).commitNow();
        }
    }
}
