/*
 * Answers InstallationInfoProvider by asking the product and the InAppStoreManager at each call,
 * and keeps nothing besides those two references. Dependencies are looked up by id through the
 * manager on every question.
 */
package com.valsaren.android.base.inappstore;

import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.InstallationProgress;
import mivono.android.navigationsystem.inappstore.InstallationStatus;
import mivono.android.navigationsystem.inappstore.Product;

/**
 * Reads a product's installation and purchase state from the store engine at the moment of each
 * call.
 */
public class ProductInstallationInfo implements InstallationInfoProvider {

    private final InAppStoreManager storeManager;
    private final Product product;

    public ProductInstallationInfo(InAppStoreManager storeManager, Product product) {
        this.storeManager = storeManager;
        this.product = product;
    }

    @Override
    public Product getMainProduct() {
        return product;
    }

    @Override
    public int dependencyCount() {
        return product.getDependencyIds().length;
    }

    @Override
    public boolean isInstalled() {
        // The main product is checked first, then each dependency. With no dependencies, the main
        // product alone decides.
        if (!product.isInstalledWithoutConsideringDependencies()) {
            return false;
        }
        for (String dependencyId : product.getDependencyIds()) {
            Product dependency = storeManager.getProduct(dependencyId);
            // A dependency id that the manager doesn't know counts as not installed.
            if (dependency == null || !dependency.isInstalledWithoutConsideringDependencies()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasUpdates() {
        // Relies on the product's own flag for its dependencies, not on looking each one up as
        // updateCount does.
        return product.hasUpdate() || product.hasDependenciesWithUpdate();
    }

    @Override
    public int updateCount() {
        // A main product with an update plus two of three dependencies with updates gives 3.
        // Unknown dependency ids add nothing.
        int count = product.hasUpdate() ? 1 : 0;
        for (String dependencyId : product.getDependencyIds()) {
            Product dependency = storeManager.getProduct(dependencyId);
            if (dependency != null && dependency.hasUpdate()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isInstallationPaused() {
        // Derived from the same status call, so it is never cached apart from it.
        return getInstallationStatus() == InstallationStatus.PAUSED;
    }

    @Override
    public boolean isPurchasePending() {
        return storeManager.isProductPurchasePending(product.getId());
    }

    @Override
    public InstallationStatus getInstallationStatus() {
        return storeManager.getInstallationStatus(product.getId());
    }

    @Override
    public InstallationProgress getInstallationProgress() {
        return storeManager.getInstallationProgress(product.getId());
    }
}
