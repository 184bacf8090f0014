package com.rentanex.android.navmiiviews.views;

import mivono.android.navigationsystem.userprofile.UserProfileManager;

import evtavo.ValsarenControl;
import evtavo.ValsarenPrivateApi;

/**
 * Gives access to the navigation SDK. Implemented by the Application and by every screen.
 */
public interface SdkHolder {

    EvtaVo getEvtaVo();

    ValsarenControl getValsarenControl();

    ValsarenPrivateApi getPrivateApi();

    UserProfileManager getUserProfileManager();

    boolean isSdkInitialized();
}
