package com.valsaren.android.base.inappstore.controllers;

import android.content.Context;

import com.valsaren.android.R;
import com.valsaren.android.base.inappstore.InstallationInfoProvider;

import mivono.android.navigationsystem.inappstore.InstallationProgress;
import mivono.android.navigationsystem.inappstore.Product;

/**
 * Texts the store screens show for a product.
 */
public class Util {

    /**
     * The installation state while the product is queued, downloading or paused, else empty.
     * A null progress is read from the provider.
     */
    public static String getStatusString(Context context, InstallationProgress progress, InstallationInfoProvider infoProvider) {
        if (progress == null) {
            progress = infoProvider.getInstallationProgress();
        }
        int percent = progress == null ? 0 : progress.getPercent();

        switch (infoProvider.getInstallationStatus()) {
            case QUEUED:
                return context.getString(R.string.InAppStore_Status_Queued);
            case DOWNLOADING:
                return context.getString(R.string.InAppStore_Status_Downloading, percent);
            case PAUSED:
                return context.getString(R.string.InAppStore_Status_Paused, percent);
            default:
                return "";
        }
    }

    /** One line for a product row: its installation state, version, purchase, price or "Free". */
    public static String getSummary(Context context, InstallationInfoProvider infoProvider) {
        String status = getStatusString(context, null, infoProvider);
        Product product = infoProvider.getMainProduct();
        if (!status.isEmpty()) {
            return status;
        }
        if (infoProvider.hasUpdates()) {
            return context.getString(R.string.InAppStore_Summary_UpdateAvailable, product.getVersion());
        }
        if (product.isInstalledWithoutConsideringDependencies()) {
            return context.getString(R.string.InAppStore_Summary_Installed, product.getInstalledVersion());
        }
        if (product.isPurchased()) {
            return context.getString(R.string.InAppStore_Summary_Purchased);
        }
        if (product.isFree()) {
            return context.getString(R.string.InAppStore_Summary_Free);
        }
        return product.getPrice() == null ? "" : product.getPrice();
    }
}
