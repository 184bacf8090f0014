package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * The user adds the place to the favourites (favourite true) or removes it (false).
 */
public class ToggleFavourite extends PoiItemAction {

    private final boolean favourite;

    public ToggleFavourite(PoiItem poiItem, boolean favourite) {
        super(poiItem);
        this.favourite = favourite;
    }

    public boolean isFavourite() {
        return favourite;
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "ToggleFavourite{favourite=" + favourite + "}";
    }
}
