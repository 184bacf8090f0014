/*
 * Content item, tagged for ContentManager with the class's simple name, that holds a
 * RouteSelector; the selector is given at construction and can be replaced later through the
 * setter.
 */
package com.valsaren.android.base.hud.contents_v2.elements;

import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.map.route.routing.RouteSelector;

public class ChangeRouteContent implements ContentManager.Content {
    private RouteSelector selector;

    public static final String TAG = ChangeRouteContent.class.getSimpleName();

    public ChangeRouteContent(RouteSelector routeSelector) {
        this.selector = routeSelector;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public RouteSelector getRouteSelector() {
        return selector;
    }

    public void setRouteSelector(RouteSelector selector) {
        this.selector = selector;
    }
}
