/*
 * Sets its label and click action from a product's state each time update is called. Each call
 * replaces the previous click listener, so the button follows the state it was last given.
 */
package com.valsaren.android.base.inappstore;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valsaren.android.R;

import mivono.android.navigationsystem.inappstore.InstallationStatus;

/**
 * The button of a free or purchased product: Download, Update, or Pause while the product is
 * downloading.
 */
public class ProductActionButton extends AppCompatButton {

    /**
     * Used only by the Update action, which passes it to updateProduct.
     */
    private boolean includeDependenciesInAction;
    /**
     * Has to be set before the first click. The click lambdas read this field when clicked.
     */
    private ProductActionListener listener;

    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIncludeDependenciesInAction(boolean includeDependenciesInAction) {
        this.includeDependenciesInAction = includeDependenciesInAction;
    }

    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * QUEUED and DOWNLOADING show Pause. A PAUSED product falls through, so a paused product with
     * updates shows Update and one without shows Download.
     */
    public void update(InstallationInfoProvider infoProvider) {
        // Kept final so the click lambdas can capture it.
        final String productId = infoProvider.getMainProduct().getId();
        InstallationStatus status = infoProvider.getInstallationStatus();

        if (status == InstallationStatus.QUEUED || status == InstallationStatus.DOWNLOADING) {
            setText(R.string.InAppStore_ProductDialog_Pause);
            setOnClickListener(view -> listener.pauseInstallation(productId));
        } else if (infoProvider.hasUpdates()) {
            setText(R.string.InAppStore_ProductDialog_Update);
            setOnClickListener(view -> listener.updateProduct(productId, includeDependenciesInAction));
        } else {
            setText(R.string.InAppStore_ProductDialog_Download);
            setOnClickListener(view -> listener.installProduct(productId));
        }
    }
}
