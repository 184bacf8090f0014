/*
 * Declares the callbacks a listener receives about the store: the product list being prepared or
 * failing, each purchase succeeding, pending or failing, purchases being restored, and an
 * installation's progress, status, errors and completion.
 */
package mivono.android.navigationsystem.inappstore;

public interface InAppStoreEventListener {
    void onProductListPrepared();

    void onProductListPreparationFailed(String error);

    void onProductPurchased(String productId);

    void onProductPurchasePending(String productId);

    void onProductPurchaseFailed(String productId, PurchaseError error);

    void onPurchasesRestored();

    void onPurchasesRestoreFailed(String error);

    void onInstallationProgressChanged(String productId, InstallationProgress progress);

    void onInstallationStatusChanged(String productId, InstallationStatus status);

    void onInstallationErrorOccurred(String productId, InstallationError error);

    void onInstallationFinished();
}
