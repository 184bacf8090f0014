/*
 * Lists a country's products by id, with an extra header row at position 0 that shows the first
 * product. Rows map to product ids with an offset of one. Each bind reads the product from the
 * manager and wraps it in a new ProductInstallationInfo, so notifyDataSetChanged shows the
 * engine's current state. Clicks report the adapter position to the listener the caller passes in.
 */
package com.valsaren.android.base.inappstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.InstallationInfoProvider;
import com.valsaren.android.base.inappstore.ProductInstallationInfo;
import com.valsaren.android.base.inappstore.controllers.Util;
import com.valsaren.android.base.inappstore.viewholders.country.HeaderViewHolder;
import com.valsaren.android.base.search.BaseClickableViewHolder;

import mivono.android.navigationsystem.inappstore.Country;
import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.Item;
import mivono.android.navigationsystem.inappstore.Product;

/**
 * A country's page: a header for its main product, then a row for each of its products. Products
 * are read from the store on every bind.
 */
public class CountryContentsAdapter extends RecyclerView.Adapter<CountryContentsAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;

    private final InAppStoreManager storeManager;
    private final Country country;
    /**
     * Shared by the header and product holders, which report the clicked position.
     */
    private final BaseClickableViewHolder.ClickListener clickListener;

    public CountryContentsAdapter(InAppStoreManager storeManager, Country country, BaseClickableViewHolder.ClickListener clickListener) {
        this.storeManager = storeManager;
        this.country = country;
        this.clickListener = clickListener;
    }

    /** The header shows the main product, so position 0 and 1 hold the same product. */
    public Product getProduct(int position) {
        // Math.max keeps the header off index -1. With ids [a, b, c], positions 0 and 1 give a, 2
        // gives b and 3 gives c.
        return storeManager.getProduct(country.getProductIds()[Math.max(0, position - 1)]);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.inappstore_country_header, parent, false), clickListener);
        }
        return new ProductViewHolder(inflater.inflate(R.layout.inappstore_list_item, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = getProduct(position);
        // A new info object on each bind, so the row never shows stale state.
        holder.onBindView(product, new ProductInstallationInfo(storeManager, product));
    }

    @Override
    public int getItemCount() {
        // A country without products shows no rows, not even the header. Otherwise it shows one
        // more row than there are ids, so 3 ids give 4 rows.
        return country.getProductIds().length == 0 ? 0 : country.getProductIds().length + 1;
    }

    public abstract static class ViewHolder extends BaseClickableViewHolder {

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView, clickListener);
        }

        /**
         * Both row kinds get the product as an Item along with its installation state.
         */
        public abstract void onBindView(Item item, InstallationInfoProvider infoProvider);
    }

    private static class ProductViewHolder extends ViewHolder {
        private final TextView title;
        private final TextView subtitle;

        ProductViewHolder(View itemView, ClickListener clickListener) {
            super(itemView, clickListener);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

        @Override
        public void onBindView(Item item, InstallationInfoProvider infoProvider) {
            title.setText(item.getName());
            // The summary line is built by Util from the current installation state.
            subtitle.setText(Util.getSummary(itemView.getContext(), infoProvider));
        }
    }
}
