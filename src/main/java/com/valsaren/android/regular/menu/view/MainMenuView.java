/*
 * Builds the menu list once and refreshes its changing parts each time the drawer shows it. The
 * constructor lists the header and then the MenuParent entries, except the ones filtered out, in
 * one adapter. Attaching to a window creates the store manager and then runs onOpen, and detaching
 * destroys it, so onOpen only works while the view is attached. onOpen turns the route entries on
 * or off, adds or removes Clear route, sets the update count and refreshes the adapter.
 * onMenuItemClick sends each tap to its action and then closes the drawer at its end side; only My
 * route skips the close.
 */
package com.valsaren.android.regular.menu.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.BuildConfig;
import com.valsaren.android.DeveloperSettings;
import com.valsaren.android.R;
import com.valsaren.android.UIMode;
import com.valsaren.android.base.common.UiModeManager;
import com.valsaren.android.base.hud.contents_v2.elements.RouteOverviewContent;
import com.valsaren.android.base.inappstore.controllers.InAppStoreOptions;
import com.valsaren.android.base.map.route.routing.RoutingHelper;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.common.NavigationPage;
import com.valsaren.android.regular.hud.DefaultHudFragment;
import com.valsaren.android.regular.hud.RegularHudActivity;
import com.valsaren.android.regular.menu.MenuChild;
import com.valsaren.android.regular.menu.MenuHeader;
import com.valsaren.android.regular.menu.MenuHelper;
import com.valsaren.android.regular.menu.MenuParent;
import com.valsaren.android.regular.menu.view.elements.MenuElement;
import com.valsaren.android.regular.menu.view.elements.MenuItem;
import com.valsaren.android.regular.menu.view.elements.MenuItemView;
import com.valsaren.android.regular.preferences.SettingsActivity;
import com.valsaren.android.regular.search.SearchId;
import com.valsaren.android.regular.user_profile.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

import mivono.android.navigationsystem.inappstore.InAppStoreManager;

import evtavo.ValsarenControl;

/**
 * The main menu, a page of the main map screen's drawer (at its end side): the header and the
 * entries. Each time it opens, the route entries follow the route (Clear route is the extra entry
 * while there is one) and Upgrades shows the store's update count. A tapped entry opens what it
 * names and closes the drawer.
 */
public class MainMenuView extends RecyclerView implements NavigationPage, MenuElement.OnMenuItemClickListener {

    /**
     * Holds the fixed entries plus any extra items added by onOpen. This view is its click
     * listener.
     */
    private final MenuListAdapter adapter;
    /** Lives as long as the screen's window: destroy() would clear the store's activity for all managers. */
    private InAppStoreManager storeManager;

    public MainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // Runs before the item list is built.
        MenuHelper.loadDefault();
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuHeader());
        for (MenuParent entry : MenuParent.values()) {
            // ClearRoute is left out because onOpen adds it as an extra item only while a route
            // exists. DeveloperSettings needs testing mode, and InCar needs the CAR_MODE build
            // flag. For example, with both off, the list is the header plus every MenuParent
            // except those three.
            if (entry != MenuParent.ClearRoute && (entry != MenuParent.DeveloperSettings || DeveloperSettings.isTestingMode())
                    && (entry != MenuParent.InCar || BuildConfig.CAR_MODE)) {
                items.add(entry);
            }
        }
        // Only the demo route row is changed. Its title is chosen when the row is bound, so it
        // shows the simulation state as of the last bind.
        adapter = new MenuListAdapter(items, this) {
            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // While the demo route runs, its entry offers to stop it.
                if (holder.item == MenuChild.StartDemoRoute && control().isRouteSimulationRunning()) {
                    ((MenuItemView) holder.view).setTitle(MenuChild.StartDemoRoute.getSecondTitleId());
                }
            }
        };
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The manager is created before onOpen is called, because onOpen reads the update count
        // from it.
        storeManager = new InAppStoreManager(activity());
        // A screen made again with its drawer open shows the menu without opening it.
        onOpen();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroyed before super so that each attach's manager is released on the matching detach.
        storeManager.destroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onOpen() {
        // Whether a route exists decides all of the route-dependent state below.
        boolean hasRoute = RoutingHelper.getInstance().getRoute() != null;
        // My route and Share my ride are turned on together when there is a route and off together
        // when there is none.
        for (MenuItem entry : new MenuItem[]{MenuParent.MyRoute, MenuParent.ShareMyRide}) {
            if (hasRoute) {
                MenuHelper.enable(entry);
            } else {
                MenuHelper.disable(entry);
            }
        }
        // Clear route is added as an extra item while a route exists and removed otherwise.
        if (hasRoute) {
            adapter.addExtraItem(MenuParent.ClearRoute);
        } else {
            adapter.removeExtraItem(MenuParent.ClearRoute);
        }
        adapter.setUpdatesCount(storeManager.getUpdateCount());
        // Runs after all the changes above so the list shows them in one refresh.
        adapter.updateListData();
    }

    @Override
    public void onClose() {
    }

    /**
     * Header, route overview, demo route and the MenuParent cases each do their action, then fall
     * through to close the drawer. Entries that reach the switch's default do nothing but close
     * it.
     */
    @Override
    public void onMenuItemClick(MenuItem item) {
        Context context = getContext();
        if (item instanceof MenuHeader) {
            context.startActivity(UserProfileActivity.createIntent(context));
        } else if (item == MenuChild.RouteOverview) {
            hud().getContents().getContentManager().show(new RouteOverviewContent(null));
        } else if (item == MenuChild.StartDemoRoute) {
            // Toggles the simulation. The demo route row's title shows the matching action after
            // it is next bound.
            if (control().isRouteSimulationRunning()) {
                control().stopRouteSimulation();
            } else {
                control().startRouteSimulation();
            }
        } else if (item == MenuParent.MyRoute) {
            // The adapter has unfolded or folded its rows; the menu stays open.
            return;
        } else if (item instanceof MenuParent) {
            switch ((MenuParent) item) {
                case Search:
                    ((RegularHudActivity) activity()).openSearch(null);
                    break;
                case FavouritePlaces:
                    ((RegularHudActivity) activity()).openSearch(SearchId.FAVOURITES);
                    break;
                case RecentDestinations:
                    ((RegularHudActivity) activity()).openSearch(SearchId.RECENTS);
                    break;
                case Preferences:
                    context.startActivity(new Intent(context, SettingsActivity.class));
                    break;
                case Upgrades:
                    // Opens the store with its default options.
                    context.startActivity(InAppStoreOptions.builder().build().toIntent(context));
                    break;
                case ClearRoute:
                    // The HUD closes the route's panel.
                    RoutingHelper.getInstance().clearRoute();
                    break;
                case ShareMyRide:
                    hud().getBinding().shareMyRidePanel.share();
                    break;
                case Help:
                    // No help page is named anywhere; the build's support page is.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.SUPPORT_FACEBOOK)));
                    break;
                case InCar:
                    // Switches the whole interface to in-car mode.
                    UiModeManager.getInstance().setUiMode(UIMode.InCar);
                    break;
                default:
                    // TransferPurchases stays disabled (TransferPurchasesManager); DeveloperSettings
                    // has no screen.
                    break;
            }
        }
        ((NavigationDrawerView) activity().findViewById(R.id.navigation_drawer)).close(Gravity.END);
    }

    /**
     * The view's context has to be the hosting FragmentActivity; the casts throughout this class
     * rely on that.
     */
    private FragmentActivity activity() {
        return (FragmentActivity) getContext();
    }

    /**
     * The same context also has to implement SdkHolder.
     */
    private ValsarenControl control() {
        return ((SdkHolder) getContext()).getValsarenControl();
    }

    /**
     * Returns the fragment currently in the HUD container, cast to DefaultHudFragment.
     */
    private DefaultHudFragment hud() {
        return (DefaultHudFragment) activity().getSupportFragmentManager().findFragmentById(R.id.hud_container);
    }
}
