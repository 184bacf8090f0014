// Stand-in for Google Play Billing (not served by any registry here): the end of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * purchases is null when the flow gave none.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
