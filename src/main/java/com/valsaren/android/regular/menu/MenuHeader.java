/*
 * Stands for a header row in the menu. It reports itself as a parent of type 0 and has no title or
 * colours, all zero or empty. It can never be disabled, because setDisabled ignores its argument.
 */
package com.valsaren.android.regular.menu;

import android.content.Context;

import com.valsaren.android.regular.menu.view.elements.MenuItem;

public class MenuHeader implements MenuItem {

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public void setDisabled(boolean disabled) {
    }

    @Override
    public int getTextColor(Context context) {
        return 0;
    }

    @Override
    public int[] getColor(Context context) {
        return new int[0];
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isParent() {
        return true;
    }
}
