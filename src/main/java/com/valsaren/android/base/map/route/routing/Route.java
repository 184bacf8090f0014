package com.valsaren.android.base.map.route.routing;

import evtavo.ValsarenControl;

/**
 * The route being driven: its plan and the alternative chosen for it.
 */
public class Route {

    public final RoutePlan plan;
    public final ValsarenControl.RouteInfo info;

    public Route(RoutePlan plan, ValsarenControl.RouteInfo info) {
        this.plan = plan;
        this.info = info;
    }
}
