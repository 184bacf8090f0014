package com.valsaren.android.base.common.analytics.actions;

/**
 * Something the user did that analytics services track; each service reads it through a visitor.
 */
public interface Action {

    void accept(ActionVisitor visitor);
}
