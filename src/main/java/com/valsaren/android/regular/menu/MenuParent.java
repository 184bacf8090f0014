/*
 * Lists the top-level menu entries, each giving its title string resource and whether it expands.
 * Only MyRoute expands, and its sub-items are the MenuChild constants that point back to it.
 * Disabled and expanded states are mutable fields on each constant, shared across the app. Colours
 * come from theme attributes: getColorFromAttr resolves an attribute against the context's theme
 * and returns the resource id it points to, not a colour value. ClearRoute swaps the normal text
 * colour for the cancel colour.
 */
package com.valsaren.android.regular.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.valsaren.android.R;
import com.valsaren.android.regular.menu.view.elements.MenuItem;

public enum MenuParent implements MenuItem {

    DeveloperSettings {
        @Override
        public int getTitleId() {
            return R.string.Options_DeveloperSettings;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    TransferPurchases {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_TransferPurchases;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    ClearRoute {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_ClearRoute;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }

        @Override
        public int[] getColor(Context context) {
            return new int[]{getColorFromAttr(context, R.attr.menuCancelColor),
                    getColorFromAttr(context, R.attr.menuDisabledTextColor)};
        }
    },

    Search {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_Search;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    FavouritePlaces {
        @Override
        public boolean isParent() {
            return true;
        }

        @Override
        public int getTitleId() {
            return R.string.MainMenu_FavouritePlaces;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    ShareMyRide {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_ShareMyRide;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    RecentDestinations {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_RecentDestinations;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    Preferences {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_Preferences;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    Upgrades {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_Upgrades;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    MyRoute {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_MyRoute;
        }

        @Override
        public boolean isExpandable() {
            return true;
        }
    },

    Help {
        @Override
        public int getTitleId() {
            return R.string.MainMenu_Help;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    },

    InCar {
        @Override
        public int getTitleId() {
            return R.string.turn_in_car;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    };

    private boolean isDisabled;

    /**
     * Public and without a setter, so any code may change it directly. It starts false for every
     * constant.
     */
    public boolean isExpended = false;

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * Every constant counts as a parent; MenuChild returns false here.
     */
    public boolean isParent() {
        return true;
    }

    @Override
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public int getTextColor(Context context) {
        return getColorFromAttr(context, R.attr.menuTextColor);
    }

    @Override
    public int getType() {
        // Type 1, shared with MenuChild; MenuHeader uses 0.
        return 1;
    }

    /**
     * Abstract, so each constant has to declare whether it expands; only MyRoute answers true.
     */
    public abstract boolean isExpandable();

    @Override
    public int[] getColor(Context context) {
        // Two resource ids: the normal text colour first, then the disabled one. ClearRoute
        // replaces only the first.
        return new int[]{getColorFromAttr(context, R.attr.menuTextColor),
                getColorFromAttr(context, R.attr.menuDisabledTextColor)};
    }

    private static int getColorFromAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs true, references are followed to the final resource. If the theme lacks
        // the attribute, the call returns false and typedValue keeps its default resourceId of 0.
        theme.resolveAttribute(attr, typedValue, true);
        // Callers get a resource id and must turn it into a colour themselves. An attribute
        // holding a colour literal rather than a reference gives 0 here.
        return typedValue.resourceId;
    }

}
