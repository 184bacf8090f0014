package com.valsaren.android.base.hud.controllers;

import android.view.View;

import androidx.databinding.BaseObservable;

import com.valsaren.android.BR;

/**
 * What the HUD shows in each of its regions, observed by the HUD binding. The snapped flag is
 * also kept for the whole app (isSnappedToGps), as only one HUD runs at a time.
 */
public class HudModeInfo extends BaseObservable {

    private static boolean sSnappedToGps;

    private int caseTopRegion;
    private boolean searchBarVisible;
    private HudMode mode = HudMode.DRIVE;
    private int modeMultiButton;
    private int caseBottomRegion;
    private boolean snappedToGps;
    private int zoomLevelViewVisibility = View.GONE;

    /** Whether the map follows the user's position. */
    public static boolean isSnappedToGps() {
        return sSnappedToGps;
    }

    /** 1 shows the navigation bar that HudData.caseTopBar names; anything else shows item 0. */
    public int getCaseTopRegion() {
        return caseTopRegion;
    }

    public void setCaseTopRegion(int caseTopRegion) {
        this.caseTopRegion = caseTopRegion;
        notifyPropertyChanged(BR.caseTopRegion);
    }

    public boolean getSearchBarVisible() {
        return searchBarVisible;
    }

    public void setSearchBarVisible(boolean searchBarVisible) {
        this.searchBarVisible = searchBarVisible;
        notifyPropertyChanged(BR.searchBarVisible);
    }

    public HudMode getMode() {
        return mode;
    }

    public void setMode(HudMode mode) {
        this.mode = mode;
        notifyPropertyChanged(BR.mode);
    }

    /** One of MultiHudButton's modes. */
    public int getModeMultiButton() {
        return modeMultiButton;
    }

    public void setModeMultiButton(int modeMultiButton) {
        this.modeMultiButton = modeMultiButton;
        notifyPropertyChanged(BR.modeMultiButton);
    }

    /** The bottom button set shown: its index in the bottom switcher. */
    public int getCaseBottomRegion() {
        return caseBottomRegion;
    }

    public void setCaseBottomRegion(int caseBottomRegion) {
        this.caseBottomRegion = caseBottomRegion;
        notifyPropertyChanged(BR.caseBottomRegion);
    }

    public boolean getSnappedToGps() {
        return snappedToGps;
    }

    public void setSnappedToGps(boolean snappedToGps) {
        this.snappedToGps = snappedToGps;
        sSnappedToGps = snappedToGps;
        notifyPropertyChanged(BR.snappedToGps);
    }

    public int getZoomLevelViewVisibility() {
        return zoomLevelViewVisibility;
    }

    public void setZoomLevelViewVisibility(int zoomLevelViewVisibility) {
        this.zoomLevelViewVisibility = zoomLevelViewVisibility;
        notifyPropertyChanged(BR.zoomLevelViewVisibility);
    }
}
