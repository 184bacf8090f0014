/*
 * Holds a route's points in public mutable fields. The waypoints are empty by default, and the
 * finish must be set before getPoints or toText is called. toText and fromText convert to and from
 * semicolon-separated lat,lon pairs, with the finish last.
 */
package com.valsaren.android.base.map.route.routing;

import java.util.Locale;

import evtavo.ValsarenControl.MapCoord;

/**
 * The points a route is planned through: the waypoints in order, then the finish. It is kept as
 * text "lat,lon;lat,lon…" (the finish last) while its route is driven.
 */
public class RoutePlan {

    /**
     * Empty rather than null, so a plan made by to() has only a finish and getPoints still works.
     */
    public RoutePoint[] waypoints = new RoutePoint[0];
    public RoutePoint finishLocation;

    public static class RoutePoint {
        public MapCoord location;

        public RoutePoint(MapCoord location) {
            this.location = location;
        }
    }

    public static RoutePlan to(MapCoord finish) {
        RoutePlan plan = new RoutePlan();
        plan.finishLocation = new RoutePoint(finish);
        return plan;
    }

    /** The waypoints, then the finish. */
    public MapCoord[] getPoints() {
        MapCoord[] points = new MapCoord[waypoints.length + 1];
        for (int i = 0; i < waypoints.length; i++) {
            points[i] = waypoints[i].location;
        }
        // finishLocation must be set, or this throws NullPointerException.
        points[waypoints.length] = finishLocation.location;
        return points;
    }

    public String toText() {
        StringBuilder text = new StringBuilder();
        for (MapCoord point : getPoints()) {
            // Locale.US keeps the decimal separator a period, so the comma only splits lat from
            // lon. Example: waypoint (1.5, 2) and finish (3, 4) give
            // "1.500000,2.000000;3.000000,4.000000".
            text.append(text.length() == 0 ? "" : ";").append(String.format(Locale.US, "%.6f,%.6f", point.lat, point.lon));
        }
        return text.toString();
    }

    /** Null for no text. */
    public static RoutePlan fromText(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] points = text.split(";");
        RoutePlan plan = new RoutePlan();
        // Every pair but the last is a waypoint, so a single pair gives an empty waypoint array
        // and only a finish.
        plan.waypoints = new RoutePoint[points.length - 1];
        for (int i = 0; i < points.length; i++) {
            String[] latLon = points[i].split(",");
            // Text not produced by toText can throw here: a pair without a comma indexes past the
            // array, and a bad number throws NumberFormatException.
            RoutePoint point = new RoutePoint(new MapCoord(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
            if (i < plan.waypoints.length) {
                plan.waypoints[i] = point;
            } else {
                plan.finishLocation = point;
            }
        }
        return plan;
    }
}
