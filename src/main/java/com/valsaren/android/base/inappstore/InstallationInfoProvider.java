package com.valsaren.android.base.inappstore;

import mivono.android.navigationsystem.inappstore.InstallationProgress;
import mivono.android.navigationsystem.inappstore.InstallationStatus;
import mivono.android.navigationsystem.inappstore.Product;

/**
 * What a store row shows of a product: the product as the engine reports it now, with its
 * dependencies, installation and purchase state.
 */
public interface InstallationInfoProvider {

    Product getMainProduct();

    int dependencyCount();

    /** The product and all its dependencies are installed. */
    boolean isInstalled();

    /** The product or one of its dependencies has an update. */
    boolean hasUpdates();

    /** How many of the product and its dependencies have an update. */
    int updateCount();

    boolean isInstallationPaused();

    boolean isPurchasePending();

    InstallationStatus getInstallationStatus();

    /** Null when the engine reports none. */
    InstallationProgress getInstallationProgress();
}
