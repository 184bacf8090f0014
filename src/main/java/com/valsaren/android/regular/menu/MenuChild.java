/*
 * Defines the sub-items shown under a parent menu entry; each is tied to its MenuParent and gives
 * string resource ids for its title. StartDemoRoute also has a second title, for stopping the
 * demo, while RouteOverview returns WITHOUT_SECOND. The disabled state is a mutable field on the
 * enum constant, so every user of that constant sees the same state.
 */
package com.valsaren.android.regular.menu;

import android.content.Context;

import com.valsaren.android.R;
import com.valsaren.android.regular.menu.view.elements.MenuItem;

public enum MenuChild implements MenuItem {
    RouteOverview(MenuParent.MyRoute) {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_RouteOverview;
        }
    },
    StartDemoRoute(MenuParent.MyRoute) {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_DemoRoute;
        }

        @Override
        public int getSecondTitleId() {
            return R.string.MainMenu_StopDemoRoute;
        }
    };

    /**
     * Sentinel meaning "no second title". Callers compare against it before treating the result as
     * a string resource id.
     */
    public final static int WITHOUT_SECOND = -1;
    private boolean isDisabled;
    private MenuParent parent;

    MenuChild(MenuParent parent) {
        this.parent = parent;
    }

    @Override
    public boolean isParent() {
        return false;
    }

    public MenuParent getParent() {
        return parent;
    }

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public int getTextColor(Context context) {
        return R.color.main_menu_child_text_color;
    }

    /**
     * Two color resource ids: the child text color first, then the disabled text color.
     */
    public int[] getColor(Context context) {
        return new int[]{R.color.main_menu_child_text_color,
                R.color.main_menu_disabled_text_color};
    }

    public int getSecondTitleId() {
        return WITHOUT_SECOND;
    }

    @Override
    public int getType() {
        // Type 1, the same as MenuParent; MenuHeader uses 0.
        return 1;
    }
}
