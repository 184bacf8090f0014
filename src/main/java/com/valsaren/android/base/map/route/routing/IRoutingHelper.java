package com.valsaren.android.base.map.route.routing;

import com.valsaren.android.base.map.route.routing.models.RoutingResult;
import com.valsaren.android.base.map.route.routing.models.SelectResult;

import rx.Observable;

/**
 * Routing as the app sees it: routes are calculated for a plan, one of them is applied, and it is
 * cleared. Streams tell each step on the main thread.
 */
public interface IRoutingHelper {

    /** The choice in progress at subscription, if any, then each new one. */
    Observable<SelectResult.Start> routeSelectStartedStream();

    Observable<RoutingResult.Clear> routeClearedStream();

    Observable<Route> routeAppliedStream();

    /** The route being driven; null when there is none. */
    Route getRoute();

    /** Calculates routes from the user's position along the plan; a choice starts with them. */
    void makeRoute(RoutePlan plan, RoutingResult.Cause cause);

    void applyRoute(RouteSelector selector, int index);

    /** Clears the route and drops a calculation in progress. */
    void clearRoute();

    /** The plan of a route that was being driven when the app ended, while no route is applied. */
    RoutePlan getInterruptedPlan();
}
