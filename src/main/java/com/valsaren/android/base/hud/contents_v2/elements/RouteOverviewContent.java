/*
 * Route overview content for ContentManager that also draws route time balloons on the map. While
 * it holds a RouteSelector, it shows one balloon for each candidate route. After releaseSelector
 * it shows a single balloon for the route in use, placed on the remaining part of that route and
 * labelled with the time to destination. The isShowed flag is only stored here, for callers to
 * read and set.
 */
package com.valsaren.android.base.hud.contents_v2.elements;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.map.MapElementsManager;
import com.valsaren.android.base.map.elements.route_balloon.RouteBalloon;
import com.valsaren.android.base.map.elements.route_balloon.RouteBalloonsHolder;
import com.valsaren.android.base.map.route.navigation.INavigationManager;
import com.valsaren.android.base.map.route.navigation.NavigationManager;
import com.valsaren.android.base.map.route.routing.IRoutingHelper;
import com.valsaren.android.base.map.route.routing.Route;
import com.valsaren.android.base.map.route.routing.RouteSelector;
import com.valsaren.android.base.map.route.routing.RoutingHelper;

import java.util.ArrayList;
import java.util.List;

import evtavo.ValsarenControl;

public class RouteOverviewContent implements ContentManager.Content {
    public static String TAG = RouteOverviewContent.class.getSimpleName();

    private boolean isShowed = false;
    private RouteSelector selector;

    public RouteOverviewContent(RouteSelector selector) {
        this.selector = selector;
    }

    public RouteSelector getSelector() {
        return selector;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    /**
     * Dropping the selector switches updateBalloons from the per-route balloons to the single
     * balloon for the route in use.
     */
    public void releaseSelector() {
        selector = null;
    }

    public void updateBalloons(MapElementsManager manager) {
        Route route = getRoutingHelper().getRoute();
        // Requires both no selector and an existing route; with no selector and no route, nothing
        // is drawn.
        if (selector == null && route != null) {
            ValsarenControl.MapCoord routeMarkerCoord = getValsarenControl().getRouteMarkerLocationOnTheRestOfTheRoute();
            RouteBalloon routeBalloon = new RouteBalloon(
                    getNavigationManager().getNavigationData().getTimeToDestinationInSeconds(), 0, routeMarkerCoord);
            RouteBalloonsHolder.getInstance().showAppliedBalloon(routeBalloon, manager);
        }
        if (selector != null) {
            List<RouteBalloon> balloons = new ArrayList<>();
            for (int i = 0; i < selector.getRouteCount(); i++) {
                // Each balloon is built with its route's index, so balloon i matches selector
                // route i; because the list is filled in order, adding at index i is the same as
                // appending.
                balloons.add(i, new RouteBalloon(selector.getRouteInfo(i), i));
            }
            RouteBalloonsHolder.getInstance().showBalloons(balloons, manager);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    protected static INavigationManager getNavigationManager() {
        return NavigationManager.getInstance(getRoutingHelper());
    }

    protected static IRoutingHelper getRoutingHelper() {
        return RoutingHelper.getInstance();
    }

    private static ValsarenControl getValsarenControl() {
        return EvtaVo.getInstance().getValsarenControl();
    }
}
