/*
 * Implemented by InAppStoreActivity, which forwards each call to InAppStoreManager. The flags
 * decide whether dependencies are updated or cancelled too.
 */
package com.valsaren.android.base.inappstore;

/**
 * The store actions a product's buttons ask for.
 */
public interface ProductActionListener {

    void purchase(String productId);

    void installProduct(String productId);

    void updateProduct(String productId, boolean includeDependencies);

    void pauseInstallation(String productId);

    void resumeInstallation(String productId);

    void cancelInstallation(String productId, boolean includeDependencies);
}
