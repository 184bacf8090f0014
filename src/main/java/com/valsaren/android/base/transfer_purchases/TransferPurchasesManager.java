package com.valsaren.android.base.transfer_purchases;

import com.valsaren.android.BuildConfig;

/**
 * Moving purchases over from the vendor's other app, which a build names
 * (ENIRO_TRANSFERRING_CORE_APP_NAME). A build that names none has no such feature.
 */
public class TransferPurchasesManager {

    public static boolean isTransferFeatureEnabled() {
        return BuildConfig.ENIRO && !BuildConfig.ENIRO_TRANSFERRING_CORE_APP_NAME.isEmpty();
    }
}
