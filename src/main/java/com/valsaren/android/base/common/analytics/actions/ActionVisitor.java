/*
 * Double-dispatch target for Action.accept, where each concrete action picks the visit overload
 * that matches its own type.
 */
package com.valsaren.android.base.common.analytics.actions;

public interface ActionVisitor {

    void visit(PoiCategorySearch action);

    void visit(PhoneCall action);

    void visit(OpenUrl action);

    void visit(ToggleFavourite action);

    void visit(MakeRoute action);

    void visit(StartNavigation action);

    void visit(SelectSearchResult action);
}
