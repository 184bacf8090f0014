/*
 * Binds the main action panel of a product detail screen from an InstallationInfoProvider. An
 * outer ViewAnimator switches between a buy panel, an action panel and an up-to-date panel, and
 * inside the action panel a second animator switches between the ProductActionButton and a
 * resume/cancel pair. onBindView picks the outer panel first (installed without updates, then free
 * or purchased, else buy) and then fills titles, subtitle and buttons. User actions go to the
 * ProductActionListener given to the constructor; the row click listener is passed as null.
 */
package com.valsaren.android.base.inappstore.viewholders.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.InstallationInfoProvider;
import com.valsaren.android.base.inappstore.ProductActionButton;
import com.valsaren.android.base.inappstore.ProductActionListener;
import com.valsaren.android.base.inappstore.adapters.ProductAdapter;
import com.valsaren.android.base.inappstore.controllers.Util;

import mivono.android.navigationsystem.inappstore.Product;
import mivono.android.navigationsystem.inappstore.ProductType;

public class ActionPanelViewHolder extends ProductAdapter.ViewHolder {
    /**
     * Indexes into the outer animator's children; they must match the child order in the layout.
     */
    private static final int CHILD_INDEX_BUY = 0;
    private static final int CHILD_INDEX_ACTION = 1;
    private static final int CHILD_INDEX_UP_TO_DATE = 2;
    /**
     * Indexes into buttonsViewAnimator's children, which must match its layout order.
     */
    private static final int BUTTON_INDEX_ACTION = 0;
    private static final int BUTTON_INDEX_RESUME_CANCEL = 1;

    private final ProductActionListener actionListener;
    private final ViewAnimator viewAnimator;
    private final Button buyButton;
    private final ProgressBar pendingIndicator;
    private final TextView titleTextView;
    private final TextView subtitleTextView;
    private final ViewAnimator buttonsViewAnimator;
    private final ProductActionButton actionButton;
    private final View resumeButton;
    private final View cancelButton;

    public ActionPanelViewHolder(View itemView, ProductActionListener listener) {
        super(itemView, null);
        actionListener = listener;
        viewAnimator = itemView.findViewById(R.id.view_animator);
        buyButton = viewAnimator.findViewById(R.id.buy_and_download);
        pendingIndicator = viewAnimator.findViewById(R.id.pending_indicator);
        titleTextView = viewAnimator.findViewById(R.id.title);
        subtitleTextView = viewAnimator.findViewById(R.id.subtitle);
        buttonsViewAnimator = viewAnimator.findViewById(R.id.buttons_view_animator);
        actionButton = buttonsViewAnimator.findViewById(R.id.action_button);
        actionButton.setIncludeDependenciesInAction(true);
        actionButton.setListener(listener);
        resumeButton = buttonsViewAnimator.findViewById(R.id.resume_button);
        cancelButton = buttonsViewAnimator.findViewById(R.id.cancel_button);
    }

    public void onBindView(InstallationInfoProvider infoProvider) {
        final Product product = infoProvider.getMainProduct();
        final String productId = product.getId();
        // Listeners are replaced on every bind so they capture the current product id; a null or
        // empty id makes the click do nothing. They are set before the up-to-date early return, so
        // they are in place whichever panel is shown.
        resumeButton.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(productId)) {
                actionListener.resumeInstallation(productId);
            }
        });
        cancelButton.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(productId)) {
                actionListener.cancelInstallation(productId, true);
            }
        });

        final boolean hasDependencies = infoProvider.dependencyCount() > 0;
        final Context context = viewAnimator.getContext();

        // This check comes first, so an installed product with no updates shows the up-to-date
        // panel even if it is paid and unpurchased.
        if (infoProvider.isInstalled() && !infoProvider.hasUpdates()) {
            viewAnimator.setDisplayedChild(CHILD_INDEX_UP_TO_DATE);
            return;
        }

        if (product.isFree() || product.isPurchased()) {
            viewAnimator.setDisplayedChild(CHILD_INDEX_ACTION);

            final int buttonIndex;
            // When paused, the resume/cancel pair is shown and the action button is not refreshed,
            // so it keeps whatever state an earlier bind gave it.
            if (infoProvider.isInstallationPaused()) {
                buttonIndex = BUTTON_INDEX_RESUME_CANCEL;
            } else {
                actionButton.update(infoProvider);
                buttonIndex = BUTTON_INDEX_ACTION;
            }

            // Example: a product with two dependencies and updateCount 3 gets the UpdateAll title
            // and the count passed to the format as the string "3".
            if (infoProvider.hasUpdates()) {
                titleTextView.setText(hasDependencies
                        ? R.string.InAppStore_ProductDialog_UpdateAll
                        : R.string.InAppStore_ProductDialog_Update);
                titleTextView.setTextAppearance(context, R.style.InAppStoreUpdateTitleText);
                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setText(context.getString(
                        R.string.InAppStore_ProductDialog_AvailableUpdateCount,
                        String.valueOf(infoProvider.updateCount())));
            } else {
                if (hasDependencies) {
                    int textResId;
                    // With dependencies, a map gets the full-map download title and any other type
                    // the download-all title; without dependencies the plain download title is
                    // used.
                    if (product.getProductType() == ProductType.MAP) {
                        textResId = R.string.InAppStore_ProductDialog_FullMapDownload;
                    } else {
                        textResId = R.string.InAppStore_ProductDialog_DownloadAll;
                    }
                    titleTextView.setText(textResId);
                } else {
                    titleTextView.setText(R.string.InAppStore_ProductDialog_Download);
                }
                titleTextView.setTextAppearance(context, R.style.InAppStoreDownloadTitleText);
                String subtitleText = Util.getStatusString(context, null, infoProvider);
                // The subtitle is hidden when the status string is null or empty, so no blank line
                // remains.
                if (!TextUtils.isEmpty(subtitleText)) {
                    subtitleTextView.setVisibility(View.VISIBLE);
                    subtitleTextView.setText(subtitleText);
                } else {
                    subtitleTextView.setVisibility(View.GONE);
                }
            }
            // The inner animator is switched only after the texts are set, and only in the action
            // branch.
            buttonsViewAnimator.setDisplayedChild(buttonIndex);
        } else {
            viewAnimator.setDisplayedChild(CHILD_INDEX_BUY);
            buyButton.setText(context.getString(
                    R.string.InAppStore_ProductDialog_BuyAndDownload,
                    product.getPrice()));
            // Both states set the spinner and the enabled flag explicitly, so a reused holder does
            // not keep an earlier pending state.
            if (infoProvider.isPurchasePending()) {
                pendingIndicator.setVisibility(View.VISIBLE);
                buyButton.setEnabled(false);
            } else {
                pendingIndicator.setVisibility(View.GONE);
                buyButton.setEnabled(true);
            }
            buyButton.setOnClickListener(view -> actionListener.purchase(productId));
        }
    }
}
