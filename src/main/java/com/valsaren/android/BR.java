package com.valsaren.android;

/**
 * Ids of the bindable properties and binding variables. The binding classes compile these values
 * into their switches, and the models pass them to notifyPropertyChanged; 0 means all properties.
 */
public class BR {
    public static final int _all = 0;
    public static final int anchoredPercent = 3;
    public static final int batteryLevel = 9;
    public static final int caseBottomRegion = 10;
    public static final int caseTopBar = 11;
    public static final int caseTopRegion = 12;
    public static final int countryData = 13;
    public static final int countryIso3Code = 14;
    public static final int currentAddress = 16;
    public static final int exitNumber = 30;
    public static final int globalCountryErrorMessage = 33;
    public static final int globalCountryLoadingState = 35;
    public static final int globalIso3Code = 36;
    public static final int hasRoute = 41;
    public static final int hudData = 42;
    public static final int hudModeInfo = 43;
    public static final int isCharging = 55;
    public static final int isSearch = 59;
    public static final int mapMode = 69;
    public static final int mapRotation = 70;
    public static final int mode = 71;
    public static final int modeMultiButton = 72;
    public static final int panelAnchorHeight = 76;
    public static final int panelHeight = 77;
    public static final int roadNumber = 81;
    public static final int roadNumberCurrent = 82;
    public static final int routeNumberSchemeCurrentRoad = 84;
    public static final int routeNumberSchemeNextRoad = 85;
    public static final int searchBarVisible = 89;
    public static final int showSpeedLimit = 98;
    public static final int slideUpData = 103;
    public static final int snappedToGps = 104;
    public static final int speed = 106;
    public static final int speedLimitValueWithUnits = 111;
    public static final int strGpsAndMapCenterDistance = 114;
    public static final int strMapCenterCoord = 115;
    public static final int zoom = 127;
    public static final int zoomLevelViewVisibility = 128;
}
