package com.valsaren.android.regular.hud;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valsaren.android.R;
import com.valsaren.android.base.BaseValsarenActivity;
import com.valsaren.android.base.common.ads.AdvertHolder;
import com.valsaren.android.base.common.ads.AdvertManager;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.map.MapFragment;
import com.valsaren.android.regular.common.day_night.DayPeriod;
import com.valsaren.android.regular.control_center.media.PlaylistMainActivity;
import com.valsaren.android.regular.control_center.quick_settings.QuickSettingsView;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.search.fragments.SearchControllerFragment;
import com.valsaren.android.regular.search.v2.searches.eniro.suggestion.SuggestionSearchResponse;

import java.util.List;

import evtavo.ValsarenControl;
import mivono.android.navigationsystem.inappstore.InAppStoreManager;

/**
 * The main map screen: the map, with the HUD over it and search over both, in the day or night
 * style; the control centre (quick settings, the way to the playlists) in its drawer.
 */
public class RegularHudActivity extends BaseValsarenActivity implements AdvertHolder.AdHolder,
        SearchControllerFragment.SearchFragmentListener {

    private final AdvertHolder advertHolder = new AdvertHolder();
    private QuickSettingsView quickSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(DayPeriod.getCurrentStyle());
        super.onCreate(savedInstanceState);
        // Ads follow the installed products (remove-ads) from the start, not only once the store has been opened.
        InAppStoreManager store = new InAppStoreManager(this);
        AdvertManager.refreshIfWeShouldShowAdvert(sharedPreferences, store);
        store.destroy();
        setContentView(R.layout.activity_regular_hud);
        quickSettings = findViewById(R.id.quick_settings);
        quickSettings.setNavigationDrawer(findViewById(R.id.navigation_drawer));
        findViewById(R.id.control_center_media).setOnClickListener(v -> PlaylistMainActivity.start(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_container, new MapFragment())
                    .add(R.id.hud_container, new DefaultHudFragment())
                    .add(new SearchControllerFragment(), SearchControllerFragment.TAG)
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

    /** Back closes the search screens one at a time before it leaves the map. */
    @Override
    public void onBackPressed() {
        if (getSearchController().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens search around the map centre: at section (favourites, recents, ...) when one is given,
     * else at the common screen (or where the user left search).
     */
    public void openSearch(@Nullable SearchId section) {
        getSearchController().openSearch(getValsarenControl().getMapCenter(), section);
    }

    public SearchControllerFragment getSearchController() {
        return (SearchControllerFragment) getSupportFragmentManager().findFragmentByTag(SearchControllerFragment.TAG);
    }

    /**
     * Search closed itself: the map shows the place chosen, no closer than its kind allows (a city
     * farther than a street or a POI), the HUD turns to browsing it and the POI info panel shows it.
     */
    @Override
    public void onSearchPoiItemSelected(List<PoiItem> poiItems, int clickIndex) {
        PoiItem item = poiItems.get(clickIndex);
        if (item.location != null) {
            ValsarenControl.RecordType type = item.recordType == null ? ValsarenControl.RecordType.POI
                    : item.recordType == ValsarenControl.AddressRecordType.City ? ValsarenControl.RecordType.CityCenter
                    : ValsarenControl.RecordType.Unknown;
            ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapHelper().sdkZoomTo(item.location, true, type);
        }
        showPoiInfo(poiItems, clickIndex);
    }

    @Override
    public void onSearchOpened() {
        setHudSearch(true);
    }

    @Override
    public void onSearchClosed() {
        setHudSearch(false);
    }

    /** Eniro suggestions are not offered in this flavour (BuildConfig.ENIRO is false). */
    @Override
    public void onSuggestionSelected(SuggestionSearchResponse.Suggestion suggestion) {
    }

    /** No search screen of this flavour offers "navigate to"; routes start from the POI info panel. */
    @Override
    public void onNavigateToClicked(PoiItem item) {
    }

    private void setHudSearch(boolean search) {
        DefaultHudFragment hud = (DefaultHudFragment) getSupportFragmentManager().findFragmentById(R.id.hud_container);
        if (hud != null && hud.getHudController() != null) {
            hud.getHudController().getHudData().setIsSearch(search);
        }
    }
}
