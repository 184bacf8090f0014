/*
 * Displays a caller-supplied mixed list, choosing the view type only by each entry's class. String
 * entries become group headers. Country and Product entries become clickable rows whose subtitle
 * is Util's installation summary. Clicks go to the Listener. setEntries replaces the whole list
 * and redraws every row.
 */
package com.valsaren.android.base.inappstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.ProductInstallationInfo;
import com.valsaren.android.base.inappstore.controllers.Util;

import java.util.ArrayList;
import java.util.List;

import mivono.android.navigationsystem.inappstore.Country;
import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.Product;

/**
 * The store's lists: a header row for each String entry, a row for each Country and Product. Rows
 * of installed products can offer to uninstall them.
 */
public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public interface Listener {
        void onCountryClick(Country country);

        void onProductClick(Product product);

        void onUninstallClick(Product product);
    }

    private final InAppStoreManager storeManager;
    private final Listener listener;
    /**
     * Fixed for the adapter's lifetime: every row shows the uninstall button or none does,
     * whatever the product's installed state.
     */
    private final boolean offerUninstall;
    /**
     * Holds the caller's list by reference, so edits made to it later show only after another
     * notify.
     */
    private List<Object> entries = new ArrayList<>();

    public StoreAdapter(InAppStoreManager storeManager, Listener listener, boolean offerUninstall) {
        this.storeManager = storeManager;
        this.listener = listener;
        this.offerUninstall = offerUninstall;
    }

    public void setEntries(List<Object> entries) {
        this.entries = entries;
        // No diff is computed, so even a one-entry change rebinds all rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-String entry is a row, and onBindViewHolder casts non-Country rows to Product,
        // so entries must be String, Country or Product.
        return entries.get(position) instanceof String ? TYPE_HEADER : TYPE_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.inappstore_group_item : R.layout.inappstore_list_item;
        // An anonymous holder is enough because all binding finds the views on itemView in
        // onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object entry = entries.get(position);
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.title);
        if (entry instanceof String) {
            title.setText((String) entry);
            // Headers set only the title and return before the subtitle, click and button steps.
            return;
        }

        Product product;
        if (entry instanceof Country) {
            Country country = (Country) entry;
            title.setText(country.getName());
            // A country row shows the state of the first product in its id list, so that list must
            // have at least one element.
            product = storeManager.getProduct(country.getProductIds()[0]);
            // Listeners are set on each bind because holders are recycled; otherwise a row would
            // call back with the entry it showed before.
            view.setOnClickListener(v -> listener.onCountryClick(country));
        } else {
            product = (Product) entry;
            title.setText(product.getName());
            view.setOnClickListener(v -> listener.onProductClick(product));
        }
        ((TextView) view.findViewById(R.id.subtitle)).setText(
                Util.getSummary(view.getContext(), new ProductInstallationInfo(storeManager, product)));

        View uninstallButton = view.findViewById(R.id.uninstall_button);
        uninstallButton.setVisibility(offerUninstall ? View.VISIBLE : View.GONE);
        // For a country row, uninstall is sent with its first product, not with the country.
        uninstallButton.setOnClickListener(v -> listener.onUninstallClick(product));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
