/*
 * Replaces BillingClient.launchBillingFlow under Robolectric so that a flow reports success at
 * once. It builds a purchased Purchase for the first product in the params, hands it to the
 * client's own PurchasesUpdatedListener on a later main-looper turn, and returns OK straight away.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Sets the billing stand-in to paid for the tests that name this shadow: every purchase flow ends
 * with the product bought.
 */
@Implements(BillingClient.class)
public class ShadowPaidBillingClient {

    @RealObject
    private BillingClient client;

    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws Exception {
        // Only the first product in the params is used, so a flow with several products still buys
        // just that one.
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase purchase = new Purchase("{\"orderId\":\"order-" + productId + "\",\"purchaseToken\":\"token\","
                + "\"products\":[\"" + productId + "\"],\"purchaseState\":1}", "signature");
        // Read by reflection from the shadowed client, so the listener the app gave when building
        // the client gets the purchase.
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "purchasesUpdatedListener");
        // Posted rather than called directly, so the update arrives only after launchBillingFlow
        // has returned and a test idles the main looper.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase)));
        return new BillingResult(BillingClient.BillingResponseCode.OK);
    }
}
