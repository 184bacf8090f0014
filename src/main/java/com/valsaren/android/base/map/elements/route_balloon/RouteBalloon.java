package com.valsaren.android.base.map.elements.route_balloon;

import android.content.Context;

import com.valsaren.android.base.hud.controllers.HudDataConverter;

import evtavo.ValsarenControl;

/**
 * A balloon on the map telling a route's time: of an alternative (index: its place in the
 * choice), or of the rest of the applied route.
 */
public class RouteBalloon {

    private final int timeInSeconds;
    private final int index;
    private final ValsarenControl.MapCoord location;

    public RouteBalloon(int timeInSeconds, int index, ValsarenControl.MapCoord location) {
        this.timeInSeconds = timeInSeconds;
        this.index = index;
        this.location = location;
    }

    public RouteBalloon(ValsarenControl.RouteInfo routeInfo, int index) {
        this(routeInfo.timeInSeconds, index, routeInfo.balloonLocation);
    }

    public int getIndex() {
        return index;
    }

    public ValsarenControl.MapCoord getLocation() {
        return location;
    }

    public String getText(Context context) {
        return HudDataConverter.toStringTimeToDestination(context, timeInSeconds).trim();
    }
}
