// Stand-in for Google Mobile Ads (not served by any registry here): a banner view that never
// fills. loadAd reports onAdFailedToLoad on the main looper; nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * True from loadAd until its failure callback has been delivered.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * The listener is read when the failure is delivered, so one set to null in between gets no
     * call.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No ad to show for unit " + adUnitId + " (" + adSize + ")"));
            }
        });
    }

    public void pause() {
        // Nothing is shown, so there is nothing to pause.
    }

    public void resume() {
        // Nothing is shown, so there is nothing to resume.
    }

    /**
     * Drops a load still waiting for its callback.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loading = false;
    }
}
