/*
 * Content item for ContentManager, tagged with the class's simple name, that holds a RouteSelector
 * set once at construction and exposed read-only, since it has no setter.
 */
package com.valsaren.android.base.hud.contents_v2.elements;

import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.map.route.routing.RouteSelector;

public class RouteFreeTollRoadsContent implements ContentManager.Content {
    public static String TAG = RouteFreeTollRoadsContent.class.getSimpleName();
    private RouteSelector selector;

    public RouteFreeTollRoadsContent(RouteSelector selector) {
        this.selector = selector;
    }

    public RouteSelector getSelector() {
        return selector;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
