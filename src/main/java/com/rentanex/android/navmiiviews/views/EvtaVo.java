package com.rentanex.android.navmiiviews.views;

import mivono.android.navigationsystem.userprofile.UserProfileManager;

import evtavo.ValsarenControl;
import evtavo.ValsarenPrivateApi;
import evtavo.mapreports.MapReportsManager;

/**
 * Process-wide holder of the SDK objects. The Application fills it once the SDK is up; until
 * then every getter returns null.
 */
public class EvtaVo {

    private static final EvtaVo instance = new EvtaVo();

    private ValsarenControl valsarenControl;
    private UserProfileManager userProfileManager;
    private MapReportsManager mapReportsManager;

    public static EvtaVo getInstance() {
        return instance;
    }

    public void init(ValsarenControl valsarenControl, UserProfileManager userProfileManager,
                     MapReportsManager mapReportsManager) {
        this.valsarenControl = valsarenControl;
        this.userProfileManager = userProfileManager;
        this.mapReportsManager = mapReportsManager;
    }

    public ValsarenControl getValsarenControl() {
        return valsarenControl;
    }

    public ValsarenPrivateApi getPrivateApi() {
        return valsarenControl == null ? null : valsarenControl.getPrivateApi();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public MapReportsManager getMapReportsManager() {
        return mapReportsManager;
    }
}
