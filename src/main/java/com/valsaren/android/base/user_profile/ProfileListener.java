package com.valsaren.android.base.user_profile;

import mivono.android.navigationsystem.userprofile.RequestResult;
import mivono.android.navigationsystem.userprofile.UserProfileManager;

/**
 * Does nothing on each profile event; subclasses override the ones they need.
 */
public class ProfileListener implements UserProfileManager.UserProfileListener {

    @Override
    public void onProfileUpdateFinished(RequestResult result) {
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onLoggedOut() {
    }
}
