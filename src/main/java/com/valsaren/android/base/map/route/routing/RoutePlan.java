package com.valsaren.android.base.map.route.routing;

import evtavo.ValsarenControl.MapCoord;

/**
 * The points a route is planned through: the waypoints in order, then the finish.
 */
public class RoutePlan {

    public RoutePoint[] waypoints = new RoutePoint[0];
    public RoutePoint finishLocation;

    public static class RoutePoint {
        public MapCoord location;

        public RoutePoint(MapCoord location) {
            this.location = location;
        }
    }
}
