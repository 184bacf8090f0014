/*
 * Each setter stores its value and then calls notifyPropertyChanged with the matching BR id, so
 * bound views read the new value through the getter; a notification goes out even when the value
 * is unchanged. Getters only return what was stored. Fields hold the Java defaults (null, false,
 * 0) until they are set. HudController sets every field except isSearch, from navigation infos,
 * camera changes, the map centre and battery broadcasts.
 */
package com.valsaren.android.base.hud.controllers;

import androidx.databinding.BaseObservable;

import com.valsaren.android.BR;

import evtavo.ValsarenControl;

/**
 * What the HUD shows of the drive, the map and the device, observed by the HUD binding.
 */
public class HudData extends BaseObservable {

    private int caseTopBar;
    private String exitNumber;
    private String roadNumber;
    private ValsarenControl.RouteNumberScheme routeNumberSchemeNextRoad;
    private String countryIso3Code;
    /**
     * Null while there is no speed limit; showSpeedLimit is false then.
     */
    private String[] speedLimitValueWithUnits;
    private boolean showSpeedLimit;
    /**
     * Replaced by each navigation info.
     */
    private String[] speed;
    private float mapRotation;
    private float zoom;
    /**
     * The current road while snapped to GPS; while browsing, the street and city at the map
     * centre, or empty when the centre has no address.
     */
    private String currentAddress;
    /**
     * Empty while there is no GPS position.
     */
    private String strGpsAndMapCenterDistance;
    private boolean isSearch;
    /**
     * Map centre as "lat, lon" with five decimals.
     */
    private String strMapCenterCoord;
    private String roadNumberCurrent;
    private ValsarenControl.RouteNumberScheme routeNumberSchemeCurrentRoad;
    private boolean hasRoute;
    private boolean isCharging;
    /**
     * 0 to 100, derived as level * 100 / scale.
     */
    private int batteryLevel;

    /** The navigation bar shown while the top region is 1 (HudController.TOP_BAR_*). */
    public int getCaseTopBar() {
        return caseTopBar;
    }

    public void setCaseTopBar(int caseTopBar) {
        this.caseTopBar = caseTopBar;
        // Notifying after the assignment means observers that react by calling the getter already
        // see the new value.
        notifyPropertyChanged(BR.caseTopBar);
    }

    /** The motorway exit ahead. */
    public String getExitNumber() {
        return exitNumber;
    }

    public void setExitNumber(String exitNumber) {
        this.exitNumber = exitNumber;
        notifyPropertyChanged(BR.exitNumber);
    }

    /** The number of the next road. */
    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
        notifyPropertyChanged(BR.roadNumber);
    }

    /**
     * Read together with getRoadNumber; HudController sets both from the same next-road info.
     */
    public ValsarenControl.RouteNumberScheme getRouteNumberSchemeNextRoad() {
        return routeNumberSchemeNextRoad;
    }

    public void setRouteNumberSchemeNextRoad(ValsarenControl.RouteNumberScheme routeNumberSchemeNextRoad) {
        this.routeNumberSchemeNextRoad = routeNumberSchemeNextRoad;
        notifyPropertyChanged(BR.routeNumberSchemeNextRoad);
    }

    /** The country the user is in. */
    public String getCountryIso3Code() {
        return countryIso3Code;
    }

    public void setCountryIso3Code(String countryIso3Code) {
        this.countryIso3Code = countryIso3Code;
        notifyPropertyChanged(BR.countryIso3Code);
    }

    /** The speed limit as {value, unit}. */
    public String[] getSpeedLimitValueWithUnits() {
        return speedLimitValueWithUnits;
    }

    public void setSpeedLimitValueWithUnits(String[] speedLimitValueWithUnits) {
        this.speedLimitValueWithUnits = speedLimitValueWithUnits;
        notifyPropertyChanged(BR.speedLimitValueWithUnits);
    }

    /**
     * True exactly when the limit is above 0.
     */
    public boolean getShowSpeedLimit() {
        return showSpeedLimit;
    }

    public void setShowSpeedLimit(boolean showSpeedLimit) {
        this.showSpeedLimit = showSpeedLimit;
        notifyPropertyChanged(BR.showSpeedLimit);
    }

    /** The user's speed as {value, unit}. */
    public String[] getSpeed() {
        return speed;
    }

    public void setSpeed(String[] speed) {
        this.speed = speed;
        notifyPropertyChanged(BR.speed);
    }

    /**
     * Copied from the engine on each camera change.
     */
    public float getMapRotation() {
        return mapRotation;
    }

    public void setMapRotation(float mapRotation) {
        this.mapRotation = mapRotation;
        notifyPropertyChanged(BR.mapRotation);
    }

    /**
     * Copied from the engine on each camera change, whether or not the centre moved.
     */
    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        notifyPropertyChanged(BR.zoom);
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
        notifyPropertyChanged(BR.currentAddress);
    }

    public String getStrGpsAndMapCenterDistance() {
        return strGpsAndMapCenterDistance;
    }

    public void setStrGpsAndMapCenterDistance(String strGpsAndMapCenterDistance) {
        this.strGpsAndMapCenterDistance = strGpsAndMapCenterDistance;
        notifyPropertyChanged(BR.strGpsAndMapCenterDistance);
    }

    public boolean getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
        notifyPropertyChanged(BR.isSearch);
    }

    public String getStrMapCenterCoord() {
        return strMapCenterCoord;
    }

    public void setStrMapCenterCoord(String strMapCenterCoord) {
        this.strMapCenterCoord = strMapCenterCoord;
        notifyPropertyChanged(BR.strMapCenterCoord);
    }

    /** The number of the road the user is on. */
    public String getRoadNumberCurrent() {
        return roadNumberCurrent;
    }

    public void setRoadNumberCurrent(String roadNumberCurrent) {
        this.roadNumberCurrent = roadNumberCurrent;
        notifyPropertyChanged(BR.roadNumberCurrent);
    }

    /**
     * Read together with getRoadNumberCurrent; both come from the current-road info.
     */
    public ValsarenControl.RouteNumberScheme getRouteNumberSchemeCurrentRoad() {
        return routeNumberSchemeCurrentRoad;
    }

    public void setRouteNumberSchemeCurrentRoad(ValsarenControl.RouteNumberScheme routeNumberSchemeCurrentRoad) {
        this.routeNumberSchemeCurrentRoad = routeNumberSchemeCurrentRoad;
        notifyPropertyChanged(BR.routeNumberSchemeCurrentRoad);
    }

    /**
     * Set together with the top region case in HudController.setHasRoute.
     */
    public boolean getHasRoute() {
        return hasRoute;
    }

    public void setHasRoute(boolean hasRoute) {
        this.hasRoute = hasRoute;
        notifyPropertyChanged(BR.hasRoute);
    }

    /**
     * True when the battery is charging or full.
     */
    public boolean getIsCharging() {
        return isCharging;
    }

    public void setIsCharging(boolean isCharging) {
        this.isCharging = isCharging;
        notifyPropertyChanged(BR.isCharging);
    }

    /** Percent. */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        notifyPropertyChanged(BR.batteryLevel);
    }
}
