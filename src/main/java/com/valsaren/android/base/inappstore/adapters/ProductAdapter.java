/*
 * Shows a product page as at most one row, an action panel whose holder is built with the listener
 * given at construction. The row exists only while the store manager returns a product for the id.
 * Each bind fetches the product again and wraps it with the manager in a ProductInstallationInfo.
 * ViewHolder is the base type that the panel holder extends and is bound through.
 */
package com.valsaren.android.base.inappstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.InstallationInfoProvider;
import com.valsaren.android.base.inappstore.ProductActionListener;
import com.valsaren.android.base.inappstore.ProductInstallationInfo;
import com.valsaren.android.base.inappstore.viewholders.product.ActionPanelViewHolder;
import com.valsaren.android.base.search.BaseClickableViewHolder;

import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.Product;

/**
 * The product page: the action panel of one product, read from the store on every bind.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private final InAppStoreManager storeManager;
    /**
     * Only the id is kept, and the product is looked up by it on every count and bind, so the page
     * follows the store's current product object.
     */
    private final String productId;
    private final ProductActionListener actionListener;

    public ProductAdapter(InAppStoreManager storeManager, String productId, ProductActionListener actionListener) {
        this.storeManager = storeManager;
        this.productId = productId;
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inappstore_action_panel, parent, false);
        return new ActionPanelViewHolder(view, actionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The product is read again here rather than at construction, so the panel shows the
        // store's state at bind time.
        holder.onBindView(new ProductInstallationInfo(storeManager, storeManager.getProduct(productId)));
    }

    @Override
    public int getItemCount() {
        Product product = storeManager.getProduct(productId);
        // An unknown id gives an empty page instead of a panel bound to a missing product.
        return product == null ? 0 : 1;
    }

    public abstract static class ViewHolder extends BaseClickableViewHolder {

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView, clickListener);
        }

        /**
         * Called on every bind with fresh installation info; a subclass fills its views from it.
         */
        public abstract void onBindView(InstallationInfoProvider infoProvider);
    }
}
