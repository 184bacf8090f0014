/*
 * Describes what the menu adapter reads from each row: its type (0 or 1), its disabled state, a
 * title resource and a two-entry color pair.
 */
package com.valsaren.android.regular.menu.view.elements;

import android.content.Context;

public interface MenuItem {

    int ENABLED_COLOR = 0;
    int DISABLED_COLOR = 1;

    boolean isParent();

    boolean isDisabled();

    void setDisabled(boolean isDisabled);

    int getTitleId();

    int[] getColor(Context context);

    @Deprecated
    int getTextColor(Context context);

    int getType();
}
