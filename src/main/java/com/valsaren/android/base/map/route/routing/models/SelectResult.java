package com.valsaren.android.base.map.route.routing.models;

import com.valsaren.android.base.map.route.routing.RouteSelector;

/**
 * The steps of choosing a route among the calculated ones.
 */
public class SelectResult {

    /** The choice begins: the alternatives to choose from, none when they could not be made. */
    public static class Start {
        public final RoutingResult.Cause cause;
        public final RouteSelector selector;

        public Start(RoutingResult.Cause cause) {
            this(cause, null);
        }

        public Start(RoutingResult.Cause cause, RouteSelector selector) {
            this.cause = cause;
            this.selector = selector;
        }
    }
}
