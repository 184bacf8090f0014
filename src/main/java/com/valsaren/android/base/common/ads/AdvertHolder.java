/*
 * Creates four banner views once, keeps them in a shared set, and loads them through the
 * AdvertManager singleton. initAds builds the views only while the set is empty, then posts a load
 * 2000 ms later. The posted runnable walks the same set and requests only views that are not yet
 * loaded. pauseAds, removeAdsFromContainers and removeAds cancel that pending load first.
 * removeAds destroys and clears the set, so the next initAds call builds new views.
 */
package com.valsaren.android.base.common.ads;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

import evtavo.ValsarenPrivateApi;

public class AdvertHolder {
	private AdView hudAd;
	private AdView searchAd;
	private AdView slideUpSmallAd;
	private AdView slideUpHugeAd;



	/**
	 * new Handler() binds to the looper of the constructing thread, so the delayed load runs on
	 * that thread.
	 */
	private Handler loadHandler = new Handler();
	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			for(AdView adView : ads) {
				// Views whose tag already says loaded are skipped, so calling initAds again
				// reloads only failed or never-loaded banners.
				if(!AdvertManager.IsLoaded(adView)) {
					advertManager.loadAd(adView.getContext(), adView);
				}
			}
		}
	};

	private Set<AdView> ads = new HashSet<AdView>();
	private AdvertManager advertManager = AdvertManager.getInstance();

	public void initAds(Context context, ValsarenPrivateApi privateApi) {
		//one time ads init
		if(ads.size()<=0) {
			// The hud, search and small slide-up slots share the Small key at BANNER size; only
			// the huge slot uses the Large key at MEDIUM_RECTANGLE.
			hudAd = createAd(context, AdSize.BANNER, AdvertManager.getKey(privateApi, ValsarenPrivateApi.AdBannerType.Small));
			ads.add(hudAd);
			searchAd = createAd(context, AdSize.BANNER, AdvertManager.getKey(privateApi, ValsarenPrivateApi.AdBannerType.Small));
			ads.add(searchAd);
			slideUpSmallAd = createAd(context, AdSize.BANNER, AdvertManager.getKey(privateApi, ValsarenPrivateApi.AdBannerType.Small));
			ads.add(slideUpSmallAd);
			slideUpHugeAd = createAd(context, AdSize.MEDIUM_RECTANGLE, AdvertManager.getKey(privateApi, ValsarenPrivateApi.AdBannerType.Large));
			ads.add(slideUpHugeAd);
		}

		//start loading the ads with a delay
		loadHandler.postDelayed(loadRunnable, 2000);
	}

	private AdView createAd(Context context, AdSize size, String key) {
		return advertManager.createAdView(context, size, key);
	}

	public void removeAdsFromContainers() {
		// Cancelling first keeps a queued load from starting on views that are being detached.
		loadHandler.removeCallbacksAndMessages(null);
		for(AdView adView : ads) {
			if(adView.getParent() != null) {
				((ViewGroup)adView.getParent()).removeView(adView);
			}
		}
	}

	public void pauseAds() {
		loadHandler.removeCallbacksAndMessages(null);
		for(AdView adView : ads) {
			adView.pause();
		}
	}

	public void resumeAds() {
		for(AdView adView : ads) {
			adView.resume();
		}
	}

	public void removeAds() {
		loadHandler.removeCallbacksAndMessages(null);
		for(AdView adView : ads) {
			advertManager.destroyAdView(adView);
		}
		// An empty set is what lets the next initAds create fresh views; until then the getters
		// still return the destroyed ones.
		ads.clear();
	}

	public AdView getHudAd() {
		return hudAd;
	}

	public AdView getSearchAd() {
		return searchAd;
	}

	public AdView getSlideUpSmallAd() {
		return slideUpSmallAd;
	}

	public AdView getSlideUpHugeAd() {
		return slideUpHugeAd;
	}
	/**
	 * Lets a screen expose its shared holder to code that only knows this interface.
	 */
	public interface AdHolder {
		AdvertHolder getAdvertHolder();
	}
}
