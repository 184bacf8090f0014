package com.valsaren.android.base.map.route.routing;

import evtavo.ValsarenControl;

/**
 * The routes the engine calculated for a plan, fastest first, to choose one from.
 */
public class RouteSelector {

    private final RoutePlan plan;
    private final ValsarenControl.RouteInfo[] routes;

    public RouteSelector(RoutePlan plan, ValsarenControl.RouteInfo[] routes) {
        this.plan = plan;
        this.routes = routes;
    }

    public RoutePlan getPlan() {
        return plan;
    }

    public int getRouteCount() {
        return routes.length;
    }

    public ValsarenControl.RouteInfo getRouteInfo(int index) {
        return routes[index];
    }
}
