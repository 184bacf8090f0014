package com.valsaren.android.base.common.misc;

import evtavo.ValsarenControl;

/**
 * Ignores every HUD event of the engine; a listener overrides the ones it needs.
 */
public class HudEventsAdapter implements ValsarenControl.HudEventsListener {

    @Override
    public void onNavigationInfoUpdated(ValsarenControl.NavigationInfo navigationInfo) {
    }

    @Override
    public void onMapCameraChanged() {
    }

    @Override
    public void onIsNightModeChanged(boolean isNight) {
    }
}
