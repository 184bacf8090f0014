// Stand-in for Google Mobile Ads (not served by any registry here): callbacks of an AdView load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
