/*
 * Carries a RoutePlan to be restored and a restore mode, along with an optional RouteSelector and
 * address, as ContentManager content tagged with the class's simple name. A new instance starts
 * with the restore flag set and the closed flag unset, and the setters let callers clear the first
 * and set the second. The plan is fixed after construction, while the mode, address and selector
 * can change.
 */
package com.valsaren.android.base.hud.contents_v2.elements;

import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.map.route.routing.RoutePlan;
import com.valsaren.android.base.map.route.routing.RouteSelector;

import evtavo.ValsarenControl;

public class RestoreRouteContent implements ContentManager.Content {
    public static String TAG = RestoreRouteContent.class.getSimpleName();

    private RoutePlan restoredPlan;
    private boolean isClosed;
    /**
     * Set to true in the constructor, so each new instance asks for a restore until
     * setNeedToRestore(false) is called.
     */
    private boolean isNeedToRestore;
    private int mode;
    private RouteSelector routeSelector;
    private ValsarenControl.Address address;

    public RestoreRouteContent(RoutePlan plan, int mode) {
        restoredPlan = plan;
        isNeedToRestore = true;
        this.mode = mode;
    }

    public boolean isNeedToRestore() {
        return isNeedToRestore;
    }

    public void setNeedToRestore(boolean needToRestore) {
        isNeedToRestore = needToRestore;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public RoutePlan getRestoredPlan() {
        return restoredPlan;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ValsarenControl.Address getAddress() {
        return address;
    }

    public void setAddress(ValsarenControl.Address address) {
        this.address = address;
    }

    public RouteSelector getRouteSelector() {
        return routeSelector;
    }

    public void setRouteSelector(RouteSelector routeSelector) {
        this.routeSelector = routeSelector;
    }
}
