package mivono.android.navigationsystem.inappstore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native navigation engine's side of the Play Billing bridge (its library cannot
 * be had here): a Robolectric shadow of InAppStoreKit's native callbacks, which hands each result
 * to the engine's store stand-in (ShadowInAppStoreManager). A completed purchase is acknowledged.
 */
@Implements(InAppStoreKit.class)
public class ShadowInAppStoreKit {

    @RealObject
    private InAppStoreKit kit;

    @Implementation
    protected void billingServiceSetupFinished(int errorCode) {
        // The store asks billing for each request itself; nothing waits for the connection.
    }

    @Implementation
    protected void itemDataRequestCompleted(String[] productIds, String[] localizedTitles,
                                            String[] localizedDescriptions, String[] prices, long callbacks) {
        ShadowInAppStoreManager.onItemData(productIds, prices);
    }

    @Implementation
    protected void itemDataRequestFailed(long callbacks) {
        ShadowInAppStoreManager.onItemDataFailed();
    }

    @Implementation
    protected void purchaseCompleted(String productId, String orderId, String jsonString, String signature, long callbacks) {
        kit.acknowledgePurchase(orderId);
        ShadowInAppStoreManager.onPurchaseCompleted(productId);
    }

    @Implementation
    protected void purchaseFailed(String productId, int errorCode, long callbacks) {
        ShadowInAppStoreManager.onPurchaseFailed(productId, errorCode);
    }

    @Implementation
    protected void restoreCompleted(String[] productIds, String[] orderIds, String[] originalJson, String[] signature,
                                    long callbacks) {
        ShadowInAppStoreManager.onRestoreCompleted(productIds);
    }

    @Implementation
    protected void requestForAlreadyPurchasedTransactionsCompleted(String[] transactions, long callbacks) {
        // restoreCompleted, sent just before, already carries these purchases.
    }

    @Implementation
    protected void requestForAlreadyPurchasedTransactionsFailed(int errorCode, long callbacks) {
        ShadowInAppStoreManager.onRestoreFailed(errorCode);
    }
}
