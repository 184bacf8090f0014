package com.valsaren.android.regular.hud;

import android.os.Bundle;

import com.valsaren.android.R;
import com.valsaren.android.base.BaseValsarenActivity;
import com.valsaren.android.base.common.ads.AdvertHolder;
import com.valsaren.android.base.common.poi.models.PoiItem;

import java.util.List;
import com.valsaren.android.base.map.MapFragment;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.common.day_night.DayPeriod;
import com.valsaren.android.regular.control_center.media.PlaylistMainActivity;
import com.valsaren.android.regular.control_center.quick_settings.QuickSettingsView;

/**
 * The main map screen: the map, with the HUD over it, in the day or night style; the control
 * centre (quick settings, the way to the playlists) in its drawer.
 */
public class RegularHudActivity extends BaseValsarenActivity implements AdvertHolder.AdHolder {

    private final AdvertHolder advertHolder = new AdvertHolder();
    private QuickSettingsView quickSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(DayPeriod.getCurrentStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_hud);
        quickSettings = findViewById(R.id.quick_settings);
        quickSettings.setNavigationDrawer((NavigationDrawerView) findViewById(R.id.navigation_drawer));
        findViewById(R.id.control_center_media).setOnClickListener(v -> PlaylistMainActivity.start(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_container, new MapFragment())
                    .add(R.id.hud_container, new DefaultHudFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        quickSettings.onResume();
        // Each return to the map asks again for the banners that are not loaded. Their ad-unit
        // keys come from the SDK.
        if (isSdkInitialized()) {
            advertHolder.initAds(this, getPrivateApi());
        }
        advertHolder.resumeAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        advertHolder.pauseAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        quickSettings.onDestroy();
        advertHolder.removeAds();
    }

    /** Shows the place at the index of the list (search results, say) in the HUD's information panel. */
    public void showPoiInfo(List<PoiItem> items, int index) {
        ((DefaultHudFragment) getSupportFragmentManager().findFragmentById(R.id.hud_container)).getContents().showPoiInfo(items, index);
    }

    @Override
    public AdvertHolder getAdvertHolder() {
        return advertHolder;
    }
}
