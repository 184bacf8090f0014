package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * The user asks for a route to the place.
 */
public class MakeRoute extends PoiItemAction {

    public MakeRoute(PoiItem poiItem) {
        super(poiItem);
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }
}
