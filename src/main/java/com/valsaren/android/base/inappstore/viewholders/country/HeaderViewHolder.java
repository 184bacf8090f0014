/*
 * Binds a store product to the header row of a country listing: title, rating stars, main image
 * loaded through Picasso, and a version area whose ViewAnimator shows one of three panels.
 * onBindView fills the simple fields first, then getVersionViewType classifies the product and
 * showVersionView picks the panel and the version text. The panel index is the enum ordinal, so
 * the order of VersionViewType must match the order of the animator's children. Clicks on the
 * install and cancel buttons are both reported as a click on the whole row.
 */
package com.valsaren.android.base.inappstore.viewholders.country;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.InstallationInfoProvider;
import com.valsaren.android.base.inappstore.adapters.CountryContentsAdapter;
import com.valsaren.android.base.search.BaseClickableViewHolder;
import com.squareup.picasso.Picasso;

import mivono.android.navigationsystem.inappstore.Item;
import mivono.android.navigationsystem.inappstore.Product;
import mivono.android.navigationsystem.inappstore.ProductType;

public class HeaderViewHolder extends CountryContentsAdapter.ViewHolder {
    private final TextView versionTextView;
    private final ViewAnimator mViewAnimator;
    private final Button installButton;
    private final ProgressBar pendingIndicator;
    private final TextView mTitleTextView;
    private final ImageView mImageView;
    private final RatingBar ratingBar;

    public HeaderViewHolder(@NonNull View itemView, BaseClickableViewHolder.ClickListener listener) {
        super(itemView, listener);

        mViewAnimator = itemView.findViewById(R.id.version_view_animator);
        versionTextView = itemView.findViewById(R.id.version);

        installButton = mViewAnimator.findViewById(R.id.install_or_update);
        // The install button and the cancel button below both report a click on itemView, so the
        // row listener gets the same event for either and must tell them apart from the product's
        // state.
        installButton.setOnClickListener(v -> {
            onClick(itemView);
        });

        pendingIndicator = mViewAnimator.findViewById(R.id.pending_indicator);

        Button cancelButton = mViewAnimator.findViewById(R.id.action_button);
        cancelButton.setOnClickListener(v -> {
            onClick(itemView);
        });

        mTitleTextView = itemView.findViewById(R.id.title_text_view);
        mImageView = itemView.findViewById(R.id.screenshot_image_view);
        ratingBar = itemView.findViewById(R.id.rating);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setRating(float rating) {
        // Only a positive rating shows the bar; 0 or a negative value hides it and frees its
        // space, e.g. 3.5 shows three and a half stars while 0 removes the bar.
        if (rating > 0.f) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(rating);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    public void setImage(Uri uri) {
        // Picasso shows the placeholder drawable in mImageView until the loaded image replaces it.
        Picasso.with(itemView.getContext())
                .load(uri)
                .placeholder(R.drawable.inappstore_icon_placeholder)
                .into(mImageView);
    }

    @Override
    public void onBindView(Item item, InstallationInfoProvider infoProvider) {
        // The cast assumes only Product items are bound to this holder; any other Item type throws
        // ClassCastException here.
        Product product = (Product) item;

        setTitle(product.getName());
        setRating(product.getRating());
        setImage(Uri.parse(product.getMainImageUrl()));
        showVersionView(product, infoProvider);
    }

    /**
     * The constant order is used as the ViewAnimator child index (NOT_INSTALLED 0, UP_TO_DATE 1,
     * HAS_UPDATE 2), so reordering the constants changes which panel is shown.
     */
    private enum VersionViewType {
        NOT_INSTALLED,  // product is not installed and update is not available
        UP_TO_DATE,     // product is installed with latest version
        HAS_UPDATE      // product is installed but updates are available
    }

    private static VersionViewType getVersionViewType(@NonNull Product product) {
        // A paid product that is not purchased always gets the install/buy panel, whatever its
        // installed or update state.
        if (!product.isFree() && !product.isPurchased()) {
            return VersionViewType.NOT_INSTALLED;
        }

        // Bundles are never reported UP_TO_DATE; a bundle counts as having an update when any
        // dependency has one, even if the bundle itself is not installed.
        final boolean bundle = product.getProductType() == ProductType.BUNDLE;

        // Example: a purchased bundle whose dependency has an update returns HAS_UPDATE; the same
        // bundle with no dependency updates falls through to NOT_INSTALLED.
        if (product.hasUpdate() || ((product.isInstalledWithoutConsideringDependencies() || bundle) && product.hasDependenciesWithUpdate())) {
            return VersionViewType.HAS_UPDATE;
        }

        // Reached only when the product has no update and, if installed, none of its dependencies
        // has one.
        if (product.isInstalledWithoutConsideringDependencies() && !bundle) {
            return VersionViewType.UP_TO_DATE;
        }

        return VersionViewType.NOT_INSTALLED;
    }

    private void showVersionView(Product product, InstallationInfoProvider infoProvider) {
        switch (getVersionViewType(product)) {
            case NOT_INSTALLED:
                showNotInstalledView(product, infoProvider);
                break;
            case UP_TO_DATE:
                showUpToDateView(product);
                break;
            case HAS_UPDATE:
                showHasUpdateView(product);
                break;
        }
    }

    private void showNotInstalledView(Product product, InstallationInfoProvider infoProvider) {
        mViewAnimator.setDisplayedChild(VersionViewType.NOT_INSTALLED.ordinal());
        // The label is set before the pending check, so a pending purchase keeps the buy text but
        // disables the button.
        installButton.setText(getInstallButtonText(mViewAnimator.getContext(), product));

        // A null provider is treated as no purchase pending, leaving the button enabled and the
        // spinner hidden.
        if (infoProvider != null && infoProvider.isPurchasePending()) {
            installButton.setEnabled(false);
            pendingIndicator.setVisibility(View.VISIBLE);
        } else {
            installButton.setEnabled(true);
            pendingIndicator.setVisibility(View.GONE);
        }
        versionTextView.setVisibility(View.GONE);
    }

    @NonNull
    private static String getInstallButtonText(Context context, Product product) {
        // Free wins over purchased; only an unpurchased paid product shows a price, and a null
        // price is formatted as an empty string.
        if (product.isFree()) {
            return context.getString(R.string.InAppStore_CountryDialog_InstallFreeMap);
        }
        if (product.isPurchased()) {
            return context.getString(R.string.InAppStore_ProductDialog_Install);
        }
        String price = product.getPrice();
        return context.getString(R.string.InAppStore_CountryDialog_BuyAndDownload, price == null ? "" : price);
    }

    private void showUpToDateView(Product country) {
        mViewAnimator.setDisplayedChild(VersionViewType.UP_TO_DATE.ordinal());
        versionTextView.setVisibility(View.VISIBLE);
        // The up-to-date panel shows the installed version with the post date.
        versionTextView.setText(versionTextView.getContext().getString(
                R.string.InAppStore_CountryDialog_VersionWithDate,
                country.getInstalledVersion(),
                country.getPostDate()));
    }

    private void showHasUpdateView(Product country) {
        mViewAnimator.setDisplayedChild(VersionViewType.HAS_UPDATE.ordinal());
        versionTextView.setVisibility(View.VISIBLE);
        // Unlike the up-to-date panel, this shows getVersion instead of getInstalledVersion, in
        // the same version-with-date format.
        versionTextView.setText(versionTextView.getContext().getString(
                R.string.InAppStore_CountryDialog_VersionWithDate,
                country.getVersion(),
                country.getPostDate()));
    }
}
