package com.valsaren.android.base.map.route.routing.models;

/**
 * What routing did and why.
 */
public class RoutingResult {

    /** Why routes were calculated, or why a route was cleared. */
    public enum Cause {
        MakeRoute, ChangeRoute, RestoreRoute, CalculationFailed, DirectClearRoute
    }

    /** A route, or the route being made, was cleared. */
    public static class Clear {
        public final Cause cause;

        public Clear(Cause cause) {
            this.cause = cause;
        }
    }
}
