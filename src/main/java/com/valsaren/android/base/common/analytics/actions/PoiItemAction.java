/*
 * Base for analytics actions about one place. It keeps the PoiItem given at construction and
 * returns it to visitors through getPoiItem.
 */
package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * An action on one place.
 */
public abstract class PoiItemAction implements Action {

    private final PoiItem poiItem;

    protected PoiItemAction(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }
}
