package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * The user chooses the place among search results.
 */
public class SelectSearchResult extends PoiItemAction {

    public SelectSearchResult(PoiItem poiItem) {
        super(poiItem);
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }
}
