/*
 * Bridges the Play Billing client to native code, which receives every result through native
 * callback methods tagged with an opaque long callbacks handle. setUp connects the client, and the
 * connection listener records which billing features are available before reporting to native
 * code. Product details must be fetched with getItemDataAsync before a purchase, because
 * purchaseItemAsync only starts a flow for a product it finds in the cached details. When the flow
 * ends, purchasesUpdatedListener matches the result against the item recorded as the current
 * request. getPurchasedItemsAsync and purchase updates fill the purchase caches that
 * acknowledgePurchase and isProductPurchasePending read.
 */
package mivono.android.navigationsystem.inappstore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import mivono.android.navigationsystem.Logger;
import mivono.android.navigationsystem.NavigationSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InAppStoreKit {
    private static final String LOG_TAG = "InAppStoreKitJava";

    // to wait before connecting again to billing service
    private static final int BILLING_SERVICE_RECONNECT_DELAY_MILLIS = 1000;

    /**
     * Set by the most recent constructor call and cleared by dispose; getInstance returns null
     * before construction and after disposal.
     */
    private static InAppStoreKit instance;

    /**
     * Native handle from the last purchaseProductAsync or purchaseSubscriptionAsync call,
     * overwritten on each one; while it is zero, purchase updates are ignored.
     */
    private long purchaseCallbacks;
    private BillingClient billingClient;
    /**
     * Set only by a successful billing setup, and reset to false on disconnect or dispose.
     */
    private boolean isProductBillingSupported = false;
    private boolean isSubscriptionBillingSupported = false;

    /**
     * Holds the product whose purchase flow is in progress; an empty identifier means no flow is
     * pending.
     */
    private final CurrentRequestInfo currentRequestInfo = new CurrentRequestInfo();
    private final Context applicationContext;
    /**
     * Created with no arguments, so it is bound to the Looper of the thread that constructs this
     * object, and delayed reconnect attempts run on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Filled by getItemDataAsync after both the in-app and subscription queries succeed; a later
     * result for the same product ID replaces the earlier one.
     */
    private final Map<String, ProductDetails> productDetailsById = new HashMap<>();
    /**
     * Caches each purchase by order ID from queries and purchase updates; acknowledgePurchase can
     * only find orders stored here.
     */
    private final Map<String, Purchase> purchasesByOrderId = new HashMap<>();
    /**
     * A purchase that covers several products is stored once under each product ID, and a newer
     * purchase of the same product replaces the older entry.
     */
    private final Map<String, Purchase> purchasedItemsByProductId = new HashMap<>();
    /**
     * Notified in registration order when an update reports a PENDING state for the current
     * request; native code is not called in that case.
     */
    private final List<PendingPurchaseListener> pendingPurchaseListeners = new ArrayList<>();

    /**
     * Maps billing response codes to their constant names for getBillingResultDescription.
     */
    private static final Map<Integer, String> BILLING_RESULT_DESCRIPTIONS = getBillingResultDescriptions();

    public interface PendingPurchaseListener {
        void onPurchasePending(String productIdentifier);
    }

    static {
        // Runs once when the class is loaded, before any instance exists, so the native side is
        // ready before callbacks can fire.
        nativeInit();
    }

    private native static void nativeInit();

    /**
     * Registers itself as the singleton immediately; when no NavigationSystem instance exists, the
     * context stays null and setUp later refuses to build a client.
     */
    public InAppStoreKit() {
        instance = this;

        if (NavigationSystem.getInstance() != null)
            applicationContext = NavigationSystem.getContext();
        else {
            applicationContext = null;
            Logger.LogE(LOG_TAG, "[InAppStoreKit()] NavigationSystem.getInstance() returned null");
        }
    }

    static InAppStoreKit getInstance() {
        return instance;
    }

    /**
     * Reads the latest cached purchase containing this product, so it returns false for a product
     * that has not appeared in a query or an update yet.
     */
    public boolean isProductPurchasePending(String itemIdentifier) {
        Purchase purchase = getPurchaseByItemId(itemIdentifier);
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }

    public void addPendingPurchaseListener(PendingPurchaseListener listener) {
        pendingPurchaseListeners.add(listener);
    }

    public void removePendingPurchaseListener(PendingPurchaseListener listener) {
        pendingPurchaseListeners.remove(listener);
    }

    private void notifyPurchasePending(String productIdentifier) {
        for (PendingPurchaseListener listener : pendingPurchaseListeners) {
            listener.onPurchasePending(productIdentifier);
        }
    }

    /**
     * Ending the connection and clearing billingClient makes isBillingSupported return false and
     * stops the disconnect handler from scheduling new reconnects.
     */
    public void dispose() {
        Logger.LogI(LOG_TAG, "[dispose]");

        instance = null;

        if (billingClient != null) {
            Logger.LogI(LOG_TAG, "[dispose] Disconnecting from billing service");
            billingClient.endConnection();

            isProductBillingSupported = false;
            isSubscriptionBillingSupported = false;
            billingClient = null;
        }
    }

    /**
     * The connection is asynchronous: the support flags stay false, and isBillingSupported stays
     * false, until onBillingSetupFinished succeeds.
     */
    public void setUp() {
        Logger.LogI(LOG_TAG, "[setUp]");

        if (applicationContext == null) {
            Logger.LogE(LOG_TAG, "[setUp] Application context is null");
            return;
        }

        billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * True when either feature is available; for example, if the product check returns OK and the
     * subscription check returns FEATURE_NOT_SUPPORTED, this is true but
     * isSubscriptionBillingSupported is false.
     */
    public boolean isBillingSupported() {
        Logger.LogI(LOG_TAG, "[isBillingSupported]");
        return billingClient != null && (isProductBillingSupported || isSubscriptionBillingSupported);
    }

    public boolean isSubscriptionBillingSupported() {
        return billingClient != null && isSubscriptionBillingSupported;
    }

    /**
     * Takes the same path as purchaseSubscriptionAsync; the product type comes from the cached
     * ProductDetails, not from which entry point was used.
     */
    public void purchaseProductAsync(String productIdentifier, String developerPayload, long callbacks) {
        Logger.LogI(LOG_TAG, String.format("[purchaseProductAsync] %s (%s)", productIdentifier, developerPayload));

        purchaseCallbacks = callbacks;

        purchaseItemAsync(productIdentifier, developerPayload, callbacks);
    }

    public void purchaseSubscriptionAsync(String productIdentifier, String developerPayload, long callbacks) {
        Logger.LogI(LOG_TAG, String.format("[purchaseSubscriptionAsync] %s (%s)", productIdentifier, developerPayload));

        purchaseCallbacks = callbacks;

        purchaseItemAsync(productIdentifier, developerPayload, callbacks);
    }

    /**
     * Sends the same IDs as an INAPP query and then, only if that succeeds, as a SUBS query. The
     * cache is updated only when both succeed, and either failure reports itemDataRequestFailed
     * without its code. For example, with IDs a and b where a is in-app and b is a subscription,
     * the first query returns a, the second returns b, and both are cached.
     */
    public void getItemDataAsync(final String[] productIdentifiers, final long callbacks) {
        Logger.LogI(LOG_TAG, String.format("[getItemDataAsync] for %d products", productIdentifiers.length));

        final List<ProductDetails> allDetails = new ArrayList<>();

        getItemDataAsync(BillingClient.ProductType.INAPP, productIdentifiers, new GetItemDataListener() {
            @Override
            public void onSuccess(List<ProductDetails> productDetails) {
                allDetails.addAll(productDetails);

                getItemDataAsync(BillingClient.ProductType.SUBS, productIdentifiers, new GetItemDataListener() {
                    @Override
                    public void onSuccess(List<ProductDetails> productDetails) {
                        allDetails.addAll(productDetails);

                        for (ProductDetails details : allDetails)
                            productDetailsById.put(details.getProductId(), details);

                        // Every fetched detail is cached above, but entries without a one-time
                        // offer are dropped before the report to native code.
                        onItemDataRequestSucceeded(allDetails, callbacks);
                    }

                    @Override
                    public void onError(int code) {
                        itemDataRequestFailed(callbacks);
                    }
                });
            }

            @Override
            public void onError(int code) {
                itemDataRequestFailed(callbacks);
            }
        });
    }

    /**
     * Queries INAPP purchases and then SUBS purchases, and only after both succeed reports the
     * combined results to native code; a failure at either step reports that step's response code.
     */
    public void getPurchasedItemsAsync(final long callbacks) {
        Logger.LogI(LOG_TAG, "[getPurchasedItemsAsync]");

        if (!isBillingSupported()) {
            requestForAlreadyPurchasedTransactionsFailed(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, callbacks);
            return;
        }

        final ArrayList<String> productIds = new ArrayList<>();
        final ArrayList<String> orderIds = new ArrayList<>();
        final ArrayList<String> jsonData = new ArrayList<>();
        final ArrayList<String> signatures = new ArrayList<>();

        // Keeps four parallel lists with one entry per product of each purchase, so index i always
        // describes the same product; a purchase of two products adds two entries that share one
        // order ID.
        final Consumer<List<Purchase>> handlePurchases = purchases -> {
            for (Purchase purchase : purchases) {
                Logger.LogD(LOG_TAG, "[getPurchasedItemsAsync] Order: " + purchase.getOrderId());

                for (String sku : purchase.getProducts()) {
                    Logger.LogD(LOG_TAG, "    [getPurchasedItemsAsync] Purchased product: " + sku);
                    productIds.add(sku);
                    orderIds.add(purchase.getOrderId());
                    jsonData.add(purchase.getOriginalJson());
                    signatures.add(purchase.getSignature());
                }

                // Pending purchases are listed but not completed. Purchased but unacknowledged
                // ones are reported again through purchaseCallbacks, the handle from the last
                // purchase call, rather than this method's callbacks.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    for (String sku : purchase.getProducts()) {
                        Logger.LogI("[getPurchasedItemsAsync] Calling purchaseCompleted for " + sku);
                        purchaseCompleted(sku, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), purchaseCallbacks);
                    }
                }
            }
        };

        getPurchasedItemsAsync(BillingClient.ProductType.INAPP, new GetPurchasedItemsListener() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                handlePurchases.accept(purchases);

                getPurchasedItemsAsync(BillingClient.ProductType.SUBS, new GetPurchasedItemsListener() {
                    @Override
                    public void onSuccess(List<Purchase> purchases) {
                        handlePurchases.accept(purchases);

                        // Both native callbacks receive the same handle; the second one gets only
                        // the original JSON of each entry.
                        restoreCompleted(productIds.toArray(new String[0]), orderIds.toArray(new String[0]),
                                jsonData.toArray(new String[0]), signatures.toArray(new String[0]), callbacks);
                        requestForAlreadyPurchasedTransactionsCompleted(jsonData.toArray(new String[0]), callbacks);
                    }

                    @Override
                    public void onError(int error) {
                        requestForAlreadyPurchasedTransactionsFailed(error, callbacks);
                    }
                });
            }

            @Override
            public void onError(int error) {
                requestForAlreadyPurchasedTransactionsFailed(error, callbacks);
            }
        });
    }

    /**
     * The checks run in a fixed order, and each one only logs and returns on failure. The order
     * must be known from a purchase query or update, acknowledged state must be false, and the
     * state must be PURCHASED. The asynchronous result is only logged, and native code is not
     * told.
     */
    public void acknowledgePurchase(String orderId) {
        Purchase purchase = getPurchaseByOrderId(orderId);

        if (!isBillingSupported()) {
            Logger.LogE(LOG_TAG, "[acknowledgePurchase] Billing is not supported");
            return;
        }

        if (purchase == null) {
            Logger.LogE(LOG_TAG, "[acknowledgePurchase] Item " + orderId + " not found");
            return;
        }

        if (purchase.isAcknowledged()) {
            Logger.LogE(LOG_TAG, "[acknowledgePurchase] Item " + orderId + " is already acknowledged");
            return;
        }

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Logger.LogE(LOG_TAG, "[acknowledgePurchase] Transaction " + orderId + " is not in PURCHASED state");
            return;
        }

        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                Logger.LogI(LOG_TAG, "[acknowledgePurchase] Transaction " + orderId + " acknowledged");
            else
                Logger.LogE(LOG_TAG, "[acknowledgePurchase] Transaction " + orderId + " failed to acknowledge, code: " + billingResult.getResponseCode());
        });
    }

    /**
     * On OK, every returned purchase is cached by order ID and by each of its product IDs before
     * the listener runs, so the listener's code already sees updated caches; on an error the
     * caches are left unchanged.
     */
    private void getPurchasedItemsAsync(final String productType, final GetPurchasedItemsListener listener) {
        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();

        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    purchasesByOrderId.put(purchase.getOrderId(), purchase);

                    for (String sku : purchase.getProducts())
                        purchasedItemsByProductId.put(sku, purchase);
                }

                listener.onSuccess(purchases);
            }
            else
                listener.onError(billingResult.getResponseCode());
        });
    }

    // NativeCallback for successful connection to the billing service.
    public native void billingServiceSetupFinished(int errorCode);

    // Native callback which returns list of products & their details along with callback ID.
    public native void itemDataRequestCompleted(
            String[] productIds, String[] localizedTitles,
            String[] localizedDescriptions, String[] prices, long callbacks
    );

    // Native callback in case any error occurred in retrieving product list.
    public native void itemDataRequestFailed(long callbacks);

    // NativeCallback when purchase of the product is successfully completed.
    public native void purchaseCompleted(String productId, String orderId,
                                         String jsonString, String signature, long callbacks);

    // NativeCallback when purchase cannot be completed due to some error.
    // Error code returned from the billing library will be returned along with callback ID.
    public native void purchaseFailed(String productId, int errorCode, long callbacks);

    // NativeCallback for successful consumption for the product.
    public native void consumeCompleted(String productId, long callbacks);

    // NativeCallback when consumption for the product cannot be completed due to some error.
    // Error code returned from the billing library will be returned along with callback ID.
    public native void consumeFailed(String productId, int errorCode, long callbacks);

    /**
     * Receives four parallel arrays of equal length, where index i holds one product of one
     * purchase together with that purchase's order ID, JSON and signature.
     */
    public native void restoreCompleted(String[] productIds, String[] orderIds,
                                        String[] originalJson, String[] signature,
                                        long callbacks);

    // NativeCallback when all transactions that are already purchased successfully returns
    // all transactions (both consumables and non-consumables).
    public native void requestForAlreadyPurchasedTransactionsCompleted(String[] transactions, long callbacks);

    // NativeCallback when transactions are not able to be obtained due to some error.
    // Error code returned from the billing library will be returned along with callback ID.
    public native void requestForAlreadyPurchasedTransactionsFailed(int errorCode, long callbacks);

    /**
     * For each query, exactly one of these methods is called: onSuccess with the details on OK, or
     * onError with the response code.
     */
    private interface GetItemDataListener {
        void onSuccess(List<ProductDetails> productDetails);

        void onError(int code);
    }

    /**
     * For each query, exactly one of these methods is called: onSuccess with the purchases on OK,
     * or onError with the response code.
     */
    private interface GetPurchasedItemsListener {
        void onSuccess(List<Purchase> purchases);

        void onError(int code);
    }

    /**
     * A failed setup is only logged: native code is not notified, and the support flags keep their
     * previous values.
     */
    final private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.LogE(LOG_TAG, "[onBillingSetupFinished] Billing setup failed with code " + billingResult.getResponseCode());
                return;
            }

            // Both feature checks are synchronous calls on the now-connected client.
            BillingResult productSupportedResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
            BillingResult subscriptionSupportedResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

            Logger.LogI(LOG_TAG, "[onBillingSetupFinished] Billing service status: product="
                    + productSupportedResult.getResponseCode() + "; subscription="
                    + subscriptionSupportedResult.getResponseCode());

            isProductBillingSupported = productSupportedResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            isSubscriptionBillingSupported = subscriptionSupportedResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

            // Native code receives only the product feature's code, so subscription availability
            // is visible only through isSubscriptionBillingSupported.
            billingServiceSetupFinished(productSupportedResult.getResponseCode());
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Clearing both flags makes purchases and purchase queries fail with
            // BILLING_UNAVAILABLE until a reconnect completes setup again.
            Logger.LogE(LOG_TAG, "[onBillingServiceDisconnected] Lost connection to billing service");

            isProductBillingSupported = false;
            isSubscriptionBillingSupported = false;

            // Reusing the same listener means every later disconnect schedules another attempt
            // after 1000 ms, for as long as the client has not been disposed.
            if (billingClient != null)
                mHandler.postDelayed(() -> {
                    Logger.LogE(LOG_TAG, "[onBillingServiceDisconnected] Reconnecting to billing service");
                    billingClient.startConnection(billingClientStateListener);
                }, BILLING_SERVICE_RECONNECT_DELAY_MILLIS);
        }
    };

    /**
     * Delivers the result of a launched purchase flow, and maps it to one native callback or to
     * the pending-purchase listeners.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Logger.LogD(LOG_TAG, String.format("[onPurchasesUpdated] response code: %d", billingResult.getResponseCode()));

            // The return comes before caching, so purchases delivered while no flow is pending or
            // no purchase handle is set are not stored.
            if (TextUtils.isEmpty(currentRequestInfo.itemIdentifier) || purchaseCallbacks == 0) {
                Logger.LogW(LOG_TAG, "[onPurchasesUpdated] current request is empty");
                return;
            }

            // Caches every returned purchase whatever the response code, so later lookups can see
            // purchases that arrive with a non-OK result.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    Logger.LogD(LOG_TAG, String.format("[onPurchasesUpdated] Order: %s", purchase.getOrderId()));
                    purchasesByOrderId.put(purchase.getOrderId(), purchase);

                    for (String productId : purchase.getProducts()) {
                        Logger.LogD(LOG_TAG, "    [onPurchasesUpdated] Purchased product: " + productId);
                        purchasedItemsByProductId.put(productId, purchase);
                    }
                }
            }

            // The first purchase containing the current item decides the result: PURCHASED calls
            // purchaseCompleted, PENDING notifies the listeners only, and any other state reports
            // ERROR. The request is then cleared and the method returns, so later purchases in the
            // list are not examined.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    for (String productId : purchase.getProducts())
                        if (TextUtils.equals(productId, currentRequestInfo.itemIdentifier)) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                purchaseCompleted(
                                        productId, purchase.getOrderId(), purchase.getOriginalJson(),
                                        purchase.getSignature(), purchaseCallbacks
                                );
                            else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                                notifyPurchasePending(productId);
                            else
                                // using the most generic value in case of unexpected purchase state
                                purchaseFailed(productId, BillingClient.BillingResponseCode.ERROR, purchaseCallbacks);

                            clearCurrentRequestInfo();
                            return;
                        }
                }

                // Reached when the result is OK but no returned purchase contains the requested
                // item, which is reported as a generic ERROR.
                purchaseFailed(currentRequestInfo.itemIdentifier, BillingClient.BillingResponseCode.ERROR, purchaseCallbacks);

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                // Handle an error caused by a user cancelling the purchase flow.
                purchaseFailed(currentRequestInfo.itemIdentifier, billingResult.getResponseCode(), purchaseCallbacks);
            else
                // Handle any other error codes.
                purchaseFailed(currentRequestInfo.itemIdentifier, billingResult.getResponseCode(), purchaseCallbacks);

            // Clears the request after every failure branch, so the next update with no new flow
            // is ignored by the early check.
            clearCurrentRequestInfo();
        }
    };

    /**
     * Builds one Product entry per ID, all of the same type, and sends them as a single query; IDs
     * that are not of this type are simply absent from a successful result.
     */
    private void getItemDataAsync(final String productType, final String[] productIdentifiers, final GetItemDataListener listener) {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String itemIdentifier : productIdentifiers)
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(itemIdentifier)
                            .setProductType(productType)
                            .build()
            );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(
                params,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (ProductDetails details : productDetailsList)
                            Logger.LogD(LOG_TAG, String.format("[getItemDataAsync] %s %s",
                                    details.getProductId(), details.getTitle()));

                        listener.onSuccess(productDetailsList);
                    } else
                        listener.onError(billingResult.getResponseCode());
                }
        );
    }

    /**
     * Builds four parallel arrays and skips any product without one-time offer details, such as
     * subscriptions. For example, three details of which one is a subscription give arrays of
     * length two, so native code never receives subscription titles or prices.
     */
    private void onItemDataRequestSucceeded(List<ProductDetails> productDetails, long callbacks) {
        Logger.LogD(LOG_TAG, "[onItemDataRequestSucceeded]");

        final List<String> productIdentifiers = new ArrayList<>();
        final List<String> localizedTitles = new ArrayList<>();
        final List<String> localizedDescriptions = new ArrayList<>();
        final List<String> localizedPrices = new ArrayList<>();

        for (ProductDetails details : productDetails) {
            final ProductDetails.OneTimePurchaseOfferDetails priceOffer = details.getOneTimePurchaseOfferDetails();

            if (priceOffer == null) {
                Logger.LogW(LOG_TAG, String.format("[onItemDataRequestSucceeded] Purchase offer details for %s are null", details.getProductId()));
                continue;
            }

            productIdentifiers.add(details.getProductId());
            localizedTitles.add(details.getTitle());
            localizedDescriptions.add(details.getDescription());
            localizedPrices.add(priceOffer.getFormattedPrice());
        }

        itemDataRequestCompleted(
                productIdentifiers.toArray(new String[0]),
                localizedTitles.toArray(new String[0]),
                localizedDescriptions.toArray(new String[0]),
                localizedPrices.toArray(new String[0]),
                callbacks
        );
    }

    /**
     * Fails with BILLING_UNAVAILABLE when billing is unsupported, and with ITEM_UNAVAILABLE when
     * getItemDataAsync has not cached this product. Otherwise it launches a single-product flow
     * whose result arrives later in purchasesUpdatedListener.
     */
    private void purchaseItemAsync(String itemIdentifier, String developerPayload, long callbacks) {
        Logger.LogI(LOG_TAG, "[purchaseItemAsync] " + itemIdentifier + "; payload: " + developerPayload);

        if (!isBillingSupported()) {
            purchaseFailed(itemIdentifier, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, callbacks);
            return;
        }

        final ProductDetails details = getProductDetails(itemIdentifier);

        if (details == null) {
            purchaseFailed(itemIdentifier, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, callbacks);
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();

        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();


        // Must be recorded before launching, because onPurchasesUpdated discards results while the
        // current identifier is empty and matches products against it.
        setCurrentRequestInfo(itemIdentifier);

        // The activity can be null, and that case is reported as a generic ERROR purchase failure
        // below.
        Activity activity = InAppStoreManager.getActivity();

        if (activity != null) {
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

            // Only a synchronous launch failure is reported here; an OK launch leaves the outcome
            // to onPurchasesUpdated.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                purchaseFailed(itemIdentifier, billingResult.getResponseCode(), callbacks);
        } else {
            Logger.LogE(LOG_TAG, "[purchaseItemAsync] NavigationSystem.getInstance() returned null");
            purchaseFailed(itemIdentifier, BillingClient.BillingResponseCode.ERROR, callbacks);
        }
    }

    private ProductDetails getProductDetails(String itemIdentifier) {
        return productDetailsById.get(itemIdentifier);
    }

    private Purchase getPurchaseByOrderId(String orderId) {
        return purchasesByOrderId.get(orderId);
    }

    private Purchase getPurchaseByItemId(String itemIdentifier) {
        return purchasedItemsByProductId.get(itemIdentifier);
    }

    /**
     * Codes missing from the table fall back to a placeholder; for example, OK gives "OK", while a
     * code not registered in getBillingResultDescriptions gives "<UNKNOWN>".
     */
    private String getBillingResultDescription(int responseCode) {
        final String description = BILLING_RESULT_DESCRIPTIONS.get(responseCode);

        if (description == null)
            return "<UNKNOWN>";

        return description;
    }

    /**
     * Replaces any previous identifier, so only the most recently launched flow can be matched by
     * onPurchasesUpdated.
     */
    private void setCurrentRequestInfo(String itemIdentifier) {
        this.currentRequestInfo.itemIdentifier = itemIdentifier;
    }

    /**
     * Resets to the empty string, which TextUtils.isEmpty in onPurchasesUpdated treats as no
     * pending request.
     */
    private void clearCurrentRequestInfo() {
        this.currentRequestInfo.itemIdentifier = "";
    }

    private static Map<Integer, String> getBillingResultDescriptions() {
        final Map<Integer, String> descriptions = new HashMap<>();
        descriptions.put(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, "SERVICE_TIMEOUT");
        descriptions.put(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "FEATURE_NOT_SUPPORTED");
        descriptions.put(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "SERVICE_DISCONNECTED");
        descriptions.put(BillingClient.BillingResponseCode.OK, "OK");
        descriptions.put(BillingClient.BillingResponseCode.USER_CANCELED, "USER_CANCELED");
        descriptions.put(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE");
        descriptions.put(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "BILLING_UNAVAILABLE");
        descriptions.put(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "ITEM_UNAVAILABLE");
        descriptions.put(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "DEVELOPER_ERROR");
        descriptions.put(BillingClient.BillingResponseCode.ERROR, "ERROR");
        descriptions.put(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "ITEM_ALREADY_OWNED");
        descriptions.put(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "ITEM_NOT_OWNED");

        return descriptions;
    }

    /**
     * Holds one mutable identifier, which starts as the empty string so that no request is pending
     * before the first purchase.
     */
    private static class CurrentRequestInfo {
        public String itemIdentifier;

        public CurrentRequestInfo() {
            itemIdentifier = "";
        }
    }
}
