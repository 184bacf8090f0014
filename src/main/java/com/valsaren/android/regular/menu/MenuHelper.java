/*
 * Sets the default enabled state of menu items and passes on menu-update notices. loadDefault
 * disables MyRoute and ShareMyRide and enables FavouritePlaces and RecentDestinations. It enables
 * TransferPurchases only while the transfer feature is on. Because the state lives on enum
 * constants, it stays until something changes it again.
 */
package com.valsaren.android.regular.menu;

import com.valsaren.android.base.transfer_purchases.TransferPurchasesManager;
import com.valsaren.android.regular.menu.view.elements.MenuItem;

public class MenuHelper {

    /**
     * Items not named here keep whatever disabled state they already had.
     */
    public static void loadDefault() {
        disable(MenuParent.MyRoute);
        disable(MenuParent.ShareMyRide);
        enable(MenuParent.FavouritePlaces);
        enable(MenuParent.RecentDestinations);
        if (TransferPurchasesManager.isTransferFeatureEnabled()) {
            enable(MenuParent.TransferPurchases);
        } else {
            disable(MenuParent.TransferPurchases);
        }
    }

    public static void disable(MenuItem menuItem) {
        menuItem.setDisabled(true);
    }

    public static void enable(MenuItem menuItem) {
        menuItem.setDisabled(false);
    }

    public static void notifyUpdateMenu(OnMenuUpdateListener listener) {
        listener.menuUpdated();
    }

    public interface OnMenuUpdateListener {
        void menuUpdated();
    }

}
