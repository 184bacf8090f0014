package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * The user opens the place's web page.
 */
public class OpenUrl extends PoiItemAction {

    public OpenUrl(PoiItem poiItem) {
        super(poiItem);
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }
}
