/*
 * Analytics action for calling a place. Its accept hands the action to the visitor's PhoneCall
 * overload.
 */
package com.valsaren.android.base.common.analytics.actions;

import com.valsaren.android.base.common.poi.models.PoiItem;

/**
 * The user calls the place's phone number.
 */
public class PhoneCall extends PoiItemAction {

    public PhoneCall(PoiItem poiItem) {
        super(poiItem);
    }

    @Override
    public void accept(ActionVisitor visitor) {
        // The static type of this is PhoneCall, so the compiler selects visit(PhoneCall).
        visitor.visit(this);
    }
}
