package com.valsaren.android.base.map.route.routing;

import evtavo.ValsarenControl.MapCoord;

/**
 * The points a route goes through: its waypoints in order, then its finish.
 */
public class RoutePlan {

    public static class RoutePoint {
        public MapCoord location;
    }

    public RoutePoint[] waypoints = new RoutePoint[0];
    public RoutePoint finishLocation;
}
