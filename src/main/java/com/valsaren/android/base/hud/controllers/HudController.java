/*
 * Between start and stop, engine events and battery broadcasts flow into three update methods that
 * write HudData, HudModeInfo and CountryData, the models the views bind to. updateNavigation and
 * updateCamera both end in updateCenterInfo, which recomputes the address, coordinates, distance
 * and the country's map state from the current map centre. followedCenter and lastCenter decide
 * the mode: the map is moved to GPS only while snapped, and a camera change to any other centre
 * unsnaps. start must come before stop, since stop unregisters the battery receiver and Android
 * throws for a receiver that is not registered.
 */
package com.valsaren.android.base.hud.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valsaren.android.R;
import com.valsaren.android.base.common.misc.HudEventsAdapter;
import com.valsaren.android.base.map.ZoomHelper;
import com.valsaren.android.base.map.country.CountryData;
import com.valsaren.android.regular.hud.buttons.MultiHudButton;
import com.valsaren.android.regular.hud.navigation_info.regular.RegularTopNavigationBarView;

import java.util.Locale;

import mivono.android.navigationsystem.NavigationSystem;

import evtavo.ValsarenControl;
import evtavo.ValsarenControl.MapCoord;
import evtavo.ValsarenControl.NavigationInfo;

/**
 * Keeps the HUD's models in step with the engine, from start to stop: the drive from each
 * navigation info, the map from each camera change, the battery from the system. While snapped
 * to GPS the map follows the user (DRIVE); moving the map elsewhere switches to BROWSE.
 */
public class HudController {

    /** Set by the day/night switch. */
    public static boolean isNight;

    /**
     * TOP_REGION_* is a HudModeInfo top region case, TOP_BAR_* a HudData top bar case and BOTTOM_*
     * a bottom region case; the first two share the value 1 but are read by different switches.
     */
    public static final int TOP_REGION_NAVIGATION = 1;
    public static final int TOP_BAR_REGULAR = 1;
    public static final int TOP_BAR_MOTORWAY = 2;
    public static final int BOTTOM_SPEED = 0;
    public static final int BOTTOM_COMPASS = 1;
    /**
     * How long the zoom level stays visible after the zoom button is released.
     */
    private static final long ZOOM_LEVEL_SHOWN_AFTER_ZOOM_MS = 2000;

    private final Context context;
    private final ValsarenControl control;
    private final HudDataConverter converter;
    private final ZoomHelper zoomHelper = new ZoomHelper();
    private final HudData hudData = new HudData();
    private final HudModeInfo hudModeInfo = new HudModeInfo();
    private final CountryData countryData = new CountryData();
    /**
     * Tied to the main looper, so hideZoomLevel always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideZoomLevel = () -> hudModeInfo.setZoomLevelViewVisibility(View.GONE);
    private RegularTopNavigationBarView regularTopNavigationBar;
    /**
     * The road name from the last navigation info, shown as the address while snapped; empty until
     * the first info arrives.
     */
    private String currentRoad = "";
    /**
     * The GPS point this controller last moved the map to; a camera change landing on it is this
     * controller's own move and keeps the snap.
     */
    private MapCoord followedCenter;
    /**
     * The centre seen at the last camera check; only a different centre counts as a map move.
     */
    private MapCoord lastCenter;

    private final HudEventsAdapter engineListener = new HudEventsAdapter() {
        @Override
        public void onNavigationInfoUpdated(NavigationInfo navigationInfo) {
            updateNavigation(navigationInfo);
        }

        @Override
        public void onMapCameraChanged() {
            updateCamera();
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    public HudController(Context context, ValsarenControl control) {
        this.context = context.getApplicationContext();
        this.control = control;
        converter = new HudDataConverter(this.context);
        zoomHelper.setValsarenControl(control);
        // Seeded with the current centre so the first updateCamera does not mistake the existing
        // centre for a move.
        lastCenter = control.getMapCenter();
        // Starts in DRIVE, before any event can arrive.
        setSnapped(true);
        countryData.setMapMode(NavigationSystem.getInstance().isOnlineMap() ? CountryData.MAP_MODE_ONLINE : CountryData.MAP_MODE_OFFLINE);
    }

    public void start() {
        control.addHudEventsListener(engineListener);
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the last battery intent and the
        // level shows at once instead of waiting for the next change.
        Intent battery = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            updateBattery(battery);
        }
        // Reads the camera as it is now; if the map was moved while stopped, this can switch to
        // BROWSE.
        updateCamera();
        NavigationInfo navigationInfo = control.getNavigationInfo();
        if (navigationInfo != null) {
            updateNavigation(navigationInfo);
        }
    }

    public void stop() {
        control.removeHudEventsListener(engineListener);
        // Throws IllegalArgumentException if start was not called first.
        context.unregisterReceiver(batteryReceiver);
        zoomHelper.stopZooming();
        // A pending hide is dropped, so the zoom level keeps whatever visibility it had.
        handler.removeCallbacks(hideZoomLevel);
    }

    public HudData getHudData() {
        return hudData;
    }

    public HudModeInfo getHudModeInfo() {
        return hudModeInfo;
    }

    public CountryData getCountryData() {
        return countryData;
    }

    /** The bar that shows the next manoeuvre in words; the binding does not reach it. */
    public void setRegularTopNavigationBar(RegularTopNavigationBarView regularTopNavigationBar) {
        this.regularTopNavigationBar = regularTopNavigationBar;
    }

    /** With a route the top region shows the navigation bars. */
    public void setHasRoute(boolean hasRoute) {
        hudData.setHasRoute(hasRoute);
        // 0 is the top region case used without a route.
        hudModeInfo.setCaseTopRegion(hasRoute ? TOP_REGION_NAVIGATION : 0);
    }

    /** Back to following the user's position. */
    public void snapToGps() {
        setSnapped(true);
        MapCoord gps = control.getCurrentPosition();
        if (gps != null) {
            // followedCenter is set before the map is moved, so the camera change this causes
            // matches it and does not unsnap again.
            followedCenter = gps;
            control.setMapCenter(gps);
        }
        // Refreshes the address at once so it switches to the current road.
        updateCenterInfo();
    }

    /** Zooms while a zoom button is held; the zoom level shows until a while after. */
    public void startZooming(boolean isZoomingIn) {
        // Cancels the hide scheduled by an earlier release, so the level stays visible during this
        // zoom.
        handler.removeCallbacks(hideZoomLevel);
        hudModeInfo.setZoomLevelViewVisibility(View.VISIBLE);
        zoomHelper.startZooming(isZoomingIn);
    }

    public void stopZooming() {
        zoomHelper.stopZooming();
        // A release at time t hides the level at t + 2000 ms, unless another zoom starts first and
        // cancels it.
        handler.postDelayed(hideZoomLevel, ZOOM_LEVEL_SHOWN_AFTER_ZOOM_MS);
    }

    /**
     * Snapped gives DRIVE, the menu button, the speed at the bottom and no search bar; unsnapped
     * gives BROWSE, the my-position button, the compass and the search bar.
     */
    private void setSnapped(boolean snapped) {
        hudModeInfo.setSnappedToGps(snapped);
        hudModeInfo.setMode(snapped ? HudMode.DRIVE : HudMode.BROWSE);
        hudModeInfo.setModeMultiButton(snapped ? MultiHudButton.MODE_MENU : MultiHudButton.MODE_MY_POSITION);
        hudModeInfo.setCaseBottomRegion(snapped ? BOTTOM_SPEED : BOTTOM_COMPASS);
        hudModeInfo.setSearchBarVisible(!snapped);
    }

    private void updateNavigation(NavigationInfo info) {
        hudData.setSpeed(converter.toStringArraySpeed(info.getSpeedInKmH()));
        int speedLimit = info.getSpeedLimitInKmH();
        // A limit of 0 or less means no limit: the value is null and the sign is hidden.
        hudData.setSpeedLimitValueWithUnits(speedLimit > 0 ? converter.toStringArraySpeed(speedLimit) : null);
        hudData.setShowSpeedLimit(speedLimit > 0);
        hudData.setCountryIso3Code(info.getCountryIso3Code());
        hudData.setRoadNumberCurrent(info.getCurrentRoadInfo().getNumber());
        hudData.setRouteNumberSchemeCurrentRoad(info.getCurrentRoadInfo().getRouteNumberScheme());
        hudData.setRoadNumber(info.getNextRoadInfo().getNumber());
        hudData.setRouteNumberSchemeNextRoad(info.getNextRoadInfo().getRouteNumberScheme());
        hudData.setExitNumber(info.getMotorwayExitNumber());
        // A signposting board switches to the motorway bar, anything else to the regular bar.
        hudData.setCaseTopBar(converter.shouldShowSignpostingBoard(info) ? TOP_BAR_MOTORWAY : TOP_BAR_REGULAR);
        // The bar lies outside the binding, so it is only updated once it has been set.
        if (regularTopNavigationBar != null) {
            regularTopNavigationBar.setNextRoad(converter.toStringDistance(info.getDistanceToDirectionInMeters()),
                    converter.getStringNextRoad(info), info.getNextRoadInfo().getNumber(), info.getNextRoadInfo().getRouteNumberScheme());
        }
        // Stored before updateCenterInfo so the address shown while snapped is the new road.
        currentRoad = converter.getStringCurrentRoad(info);
        MapCoord gps = control.getCurrentPosition();
        if (hudModeInfo.getSnappedToGps() && gps != null) {
            // Set before setMapCenter for the same reason as in snapToGps.
            followedCenter = gps;
            control.setMapCenter(gps);
        }
        updateCenterInfo();
    }

    private void updateCamera() {
        hudData.setZoom(control.getMapZoom());
        hudData.setMapRotation(control.getMapRotation());
        MapCoord center = control.getMapCenter();
        // Zoom and rotation are copied on every change; the mode and centre info change only when
        // the centre moved, so a rotation alone keeps DRIVE.
        if (!center.equals(lastCenter)) {
            lastCenter = center;
            // A centre other than the followed GPS point means the user moved the map, e.g. by
            // panning, which switches to BROWSE and shows the search bar.
            if (hudModeInfo.getSnappedToGps() && !center.equals(followedCenter)) {
                setSnapped(false);
            }
            updateCenterInfo();
        }
    }

    /**
     * Snapped, the address is the road the user is on; browsing, the address at the map centre.
     * The centre's coordinates and its distance from the user are kept for the browsing view, the
     * state of the engine's map of the centre's country for the bottom bar.
     */
    private void updateCenterInfo() {
        MapCoord center = control.getMapCenter();
        ValsarenControl.Address address = control.getAddress(center);
        ValsarenControl.CountryInfo countryInfo = control.getCountryInfo(center);
        // The address's country is taken when there is an address, otherwise the country info's
        // code.
        countryData.setGlobalIso3Code(address == null ? countryInfo.iso3Code : address.country);
        ValsarenControl.MapState mapState = countryInfo.mapState;
        // Only Installing counts as loading; Missing also sets the Hud_NoMap message, and any
        // other state gives 0, meaning no message.
        countryData.setGlobalCountryLoadingState(mapState == ValsarenControl.MapState.Installing ? CountryData.COUNTRY_LOADING : CountryData.COUNTRY_LOADED);
        countryData.setGlobalCountryErrorMessage(mapState == ValsarenControl.MapState.Missing ? R.string.Hud_NoMap : 0);
        if (hudModeInfo.getSnappedToGps()) {
            hudData.setCurrentAddress(currentRoad);
        } else if (address == null) {
            hudData.setCurrentAddress("");
        } else {
            // An empty street gives the city alone; otherwise "street, city".
            hudData.setCurrentAddress(address.street.isEmpty() ? address.city : address.street + ", " + address.city);
        }
        // Locale.US keeps the decimal point a dot whatever the device language, with five
        // decimals, e.g. "12.34567, 1.00000".
        hudData.setStrMapCenterCoord(String.format(Locale.US, "%.5f, %.5f", center.lat, center.lon));
        MapCoord gps = control.getCurrentPosition();
        // Empty while there is no GPS position.
        hudData.setStrGpsAndMapCenterDistance(gps == null ? "" : converter.toStringDistance(HudDataConverter.distanceBetween(gps, center)));
    }

    private void updateBattery(Intent battery) {
        // A missing status reads as -1, which counts as not charging.
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A full battery on the charger counts as charging.
        hudData.setIsCharging(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        // Scaled to percent with integer division, e.g. level 45 of scale 50 gives 90 and level 1
        // of scale 3 gives 33; Math.max turns a scale of 0 into 1 so there is no division by zero.
        hudData.setBatteryLevel(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / Math.max(scale, 1));
    }
}
