package com.valsaren.android.base.map.country;

import androidx.databinding.BaseObservable;

import com.valsaren.android.BR;

/**
 * The country at the map centre and the state of its map, observed by the HUD binding.
 */
public class CountryData extends BaseObservable {

    public static final int COUNTRY_LOADED = 0;
    public static final int COUNTRY_LOADING = 1;
    public static final int MAP_MODE_OFFLINE = 0;
    public static final int MAP_MODE_ONLINE = 1;

    private String globalIso3Code;
    private int globalCountryLoadingState = COUNTRY_LOADED;
    private int globalCountryErrorMessage;
    private int mapMode = MAP_MODE_OFFLINE;

    public String getGlobalIso3Code() {
        return globalIso3Code;
    }

    public void setGlobalIso3Code(String globalIso3Code) {
        this.globalIso3Code = globalIso3Code;
        notifyPropertyChanged(BR.globalIso3Code);
    }

    /** COUNTRY_LOADED or COUNTRY_LOADING. */
    public int getGlobalCountryLoadingState() {
        return globalCountryLoadingState;
    }

    public void setGlobalCountryLoadingState(int globalCountryLoadingState) {
        this.globalCountryLoadingState = globalCountryLoadingState;
        notifyPropertyChanged(BR.globalCountryLoadingState);
    }

    /** The string resource of the country map's error, or 0 for none. */
    public int getGlobalCountryErrorMessage() {
        return globalCountryErrorMessage;
    }

    public void setGlobalCountryErrorMessage(int globalCountryErrorMessage) {
        this.globalCountryErrorMessage = globalCountryErrorMessage;
        notifyPropertyChanged(BR.globalCountryErrorMessage);
    }

    /** MAP_MODE_OFFLINE or MAP_MODE_ONLINE. */
    public int getMapMode() {
        return mapMode;
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
        notifyPropertyChanged(BR.mapMode);
    }
}
