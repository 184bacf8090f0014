/*
 * Shows one RecyclerView whose adapter and title depend on the Page and id stored in the
 * fragment's arguments. onViewCreated picks the adapter and fills it once, and the activity calls
 * refresh again on store events. STORE and INSTALLED pages rebuild their entry list from the
 * manager on each refresh. COUNTRY and PRODUCT pages just ask their adapter to rebind, since those
 * adapters read the store when binding. Country, product and uninstall clicks from StoreAdapter
 * come back here and go to the activity or the manager.
 */
package com.valsaren.android.base.inappstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.adapters.CountryContentsAdapter;
import com.valsaren.android.base.inappstore.adapters.ProductAdapter;
import com.valsaren.android.base.inappstore.adapters.StoreAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivono.android.navigationsystem.inappstore.Country;
import mivono.android.navigationsystem.inappstore.Group;
import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.Product;
import mivono.android.navigationsystem.inappstore.ProductType;

/**
 * One page of the store: the groups and countries, the installed products, a country's contents
 * or a product's action panel. The page reads the store again on every refresh.
 */
public class StorePageFragment extends Fragment implements StoreAdapter.Listener {

    /**
     * COUNTRY and PRODUCT need an id; STORE and INSTALLED are opened with a null id.
     */
    public enum Page { STORE, INSTALLED, COUNTRY, PRODUCT }

    private static final String ARG_PAGE = "page";
    private static final String ARG_ID = "id";

    private RecyclerView list;
    private StoreAdapter storeAdapter;
    private CountryContentsAdapter countryAdapter;

    public static StorePageFragment newInstance(Page page, String id) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_PAGE, page);
        arguments.putString(ARG_ID, id);
        StorePageFragment fragment = new StorePageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private Page getPage() {
        // The Page is stored in the arguments as a Serializable, so it survives the fragment being
        // recreated.
        return (Page) requireArguments().getSerializable(ARG_PAGE);
    }

    private InAppStoreActivity getStore() {
        return (InAppStoreActivity) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with no layout, and the list is the whole page.
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        InAppStoreManager storeManager = getStore().getStoreManager();
        String id = requireArguments().getString(ARG_ID);
        // The subtitle is cleared for every page. Only a prepared STORE page sets it again in
        // refresh.
        getStore().getSupportActionBar().setSubtitle(null);
        switch (getPage()) {
            case COUNTRY:
                Country country = storeManager.getCountry(id);
                getStore().setTitle(country.getName());
                // The lambda reads countryAdapter when a row is clicked, by which time the field
                // has been assigned.
                countryAdapter = new CountryContentsAdapter(storeManager, country, position -> {
                    Product product = countryAdapter.getProduct(position);
                    // Position 0 is the header, which shows the same product as position 1. A
                    // header click runs the buy, update or install choice, while every other row
                    // opens that product's page.
                    if (position == 0) {
                        getStore().onHeaderAction(product);
                    } else {
                        getStore().openPage(Page.PRODUCT, product.getId());
                    }
                });
                list.setAdapter(countryAdapter);
                break;
            case PRODUCT:
                getStore().setTitle(storeManager.getProduct(id).getName());
                list.setAdapter(new ProductAdapter(storeManager, id, getStore()));
                break;
            default:
                // The default case covers STORE and INSTALLED, which share storeAdapter and differ
                // only in title and list content.
                getStore().setTitle(getPage() == Page.STORE ? R.string.InAppStore_Title : R.string.InAppStore_InstalledTitle);
                storeAdapter = new StoreAdapter(storeManager, this, getPage() == Page.INSTALLED);
                list.setAdapter(storeAdapter);
        }
        // Fills the page for the first time, including the preparing or error message on store
        // pages.
        refresh();
    }

    /** Shows the store's current state. */
    public void refresh() {
        // storeAdapter is null on COUNTRY and PRODUCT pages, whose adapters reread the store as
        // they rebind.
        if (storeAdapter == null) {
            list.getAdapter().notifyDataSetChanged();
            return;
        }
        InAppStoreManager storeManager = getStore().getStoreManager();
        List<Object> entries = new ArrayList<>();
        // A preparation error wins over the preparing message, which wins over the content. Either
        // message makes the list a single string entry.
        if (getStore().getPreparationError() != null) {
            entries.add(getString(R.string.InAppStore_PreparationFailed, getStore().getPreparationError()));
        } else if (!storeManager.isProductListPrepared()) {
            entries.add(getString(R.string.InAppStore_Preparing));
        } else if (getPage() == Page.INSTALLED) {
            entries.addAll(Arrays.asList(storeManager.getInstalledProducts()));
        } else {
            // The entries mix group-name strings with the Country objects under each, in the root
            // group's order.
            for (Group group : storeManager.getRootGroup().getGroups()) {
                entries.add(group.getName());
                entries.addAll(Arrays.asList(group.getCountries()));
            }
            Product[] extras = storeManager.getProducts(ProductType.INAPP);
            // The extras heading is added only when at least one INAPP product exists.
            if (extras.length > 0) {
                entries.add(getString(R.string.InAppStore_Extras));
                entries.addAll(Arrays.asList(extras));
            }
            // The counts subtitle is set only on the STORE page once the list is prepared.
            getStore().getSupportActionBar().setSubtitle(getString(R.string.InAppStore_Counts,
                    storeManager.getNewProductCount(), storeManager.getUpdateCount()));
        }
        storeAdapter.setEntries(entries);
    }

    @Override
    public void onCountryClick(Country country) {
        getStore().openPage(Page.COUNTRY, country.getId());
    }

    @Override
    public void onProductClick(Product product) {
        getStore().openPage(Page.PRODUCT, product.getId());
    }

    @Override
    public void onUninstallClick(Product product) {
        // Goes straight to the manager rather than through ProductActionListener.
        getStore().getStoreManager().uninstallProduct(product.getId());
    }
}
