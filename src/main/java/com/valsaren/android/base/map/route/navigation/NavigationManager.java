/*
 * Reports the time and distance left by asking the engine control that is current at call time,
 * but only while the given routing helper has a route. getInstance keeps one shared instance and
 * replaces it when a different helper is passed.
 */
package com.valsaren.android.base.map.route.navigation;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.base.map.route.routing.IRoutingHelper;

import evtavo.ValsarenControl;

/**
 * Guidance along the route of a routing helper, as the engine measures it from the last fix.
 */
public class NavigationManager implements INavigationManager {

    private static NavigationManager instance;

    private final IRoutingHelper routingHelper;

    private NavigationManager(IRoutingHelper routingHelper) {
        this.routingHelper = routingHelper;
    }

    public static INavigationManager getInstance(IRoutingHelper routingHelper) {
        // Compares identity: passing another helper replaces the shared instance, and callers
        // holding the old one keep it.
        if (instance == null || instance.routingHelper != routingHelper) {
            instance = new NavigationManager(routingHelper);
        }
        return instance;
    }

    @Override
    public NavigationData getNavigationData() {
        // Without a route the engine is not asked at all.
        if (routingHelper.getRoute() == null) {
            return new NavigationData(0, 0);
        }
        // Looked up on each call rather than stored, so it follows whichever control EvtaVo holds
        // now.
        ValsarenControl control = EvtaVo.getInstance().getValsarenControl();
        return new NavigationData(control.getTimeToDestinationInSeconds(), control.getDistanceToDestinationInMeters());
    }
}
