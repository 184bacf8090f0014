/*
 * Analytics action for starting navigation to a place. Its accept dispatches to
 * visit(StartNavigation).
 */
package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * The user starts navigating to the place.
 */
public class StartNavigation extends PoiItemAction {

    public StartNavigation(PoiItem poiItem) {
        super(poiItem);
    }

    @Override
    public void accept(ActionVisitor visitor) {
        // The static type of this is StartNavigation, so this overload is chosen at compile time.
        visitor.visit(this);
    }
}
