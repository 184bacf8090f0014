package com.valsaren.android.regular.hud;

import android.os.Bundle;

import com.valsaren.android.R;
import com.valsaren.android.base.BaseValsarenActivity;
import com.valsaren.android.base.common.ads.AdvertHolder;
import com.valsaren.android.base.common.poi.models.PoiItem;

import java.util.List;

/**
 * The main map screen: the map, with the HUD over it.
 */
public class RegularHudActivity extends BaseValsarenActivity implements AdvertHolder.AdHolder {

    private final AdvertHolder advertHolder = new AdvertHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_hud);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.hud_container, new DefaultHudFragment()).commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
