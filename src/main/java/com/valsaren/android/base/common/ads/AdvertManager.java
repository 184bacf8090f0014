/*
 * A lazily created singleton builds banner views, loads them and moves them between containers. It
 * also decides whether ads may be shown at all. loadAd records each outcome in the view tag under
 * R.id.advert_tag as KEY_SUCCESS or KEY_ERROR, and IsLoaded reads that tag. Views start hidden and
 * are made visible only in the load callback. Banners loaded while detached are paused, and
 * addAdToContainer resumes them when they are attached. Two flags gate loading: a settings flag
 * read only in testing mode and a store flag cleared when the removal product is installed.
 * refreshIfWeShouldShowAdvert sets both flags and should run before loadAd.
 */
package com.valsaren.android.base.common.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsaren.android.DeveloperSettings;
import com.valsaren.android.R;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.Product;

import evtavo.ValsarenPrivateApi;

public class AdvertManager {
    public static final int TAG = R.id.advert_tag;
    public static final String ADVERT_ID = "test.rentanex.remove.iad";
    public static final String KEY_ERROR = "ERROR";
    public static final String KEY_SUCCESS = "OK";

    //this field is just a local setting to disable the advert (or enable) while working on application in testing mode
    private boolean settingsShowAdvert = true;
    //this field show you should we show the advert or not depending on if it was bought
    private boolean storeShowAdvert = true;
	private static AdvertManager advertManagerInstance;


    private AdvertManager() {

    }

    /**
     * The view starts GONE with a hardware layer; both listener callbacks in loadAd drop the layer
     * to NONE once loading ends.
     */
    public AdView createAdView(Context context, AdSize size, String unitId) {
        AdView adView = new AdView(context);
		adView.setVisibility(View.GONE);
		adView.setAdSize(size);
		adView.setAdUnitId(unitId);
		adView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		return adView;
    }

    public void loadAd(Context context, AdView adView) {
		//hiding the advert until it's loaded
		adView.setVisibility(View.GONE);
		// The tag is reset before the early returns, so a skipped call still leaves the view
		// hidden and IsLoaded false.
		adView.setTag(R.id.advert_tag, KEY_ERROR);

        if(!shouldShowAdvert()) {
            return;
        }

        // A request already in flight keeps the listener set by the earlier call, and that
        // listener will write the final tag and visibility.
        if(adView.isLoading()) {
        	return;
		}

        // Testing and normal mode build the same default request and attach the same listener
        // behavior.
        if(DeveloperSettings.isTestingMode()) {
            AdRequest request = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
					adView.setTag(R.id.advert_tag, KEY_SUCCESS);

                    //if that view isn't added to a container - pause the advert
                    if(adView.getParent() == null) {
                        // A banner loaded while not attached is paused here; addAdToContainer
                        // resumes it when it is placed.
                        adView.pause();
					}
					adView.setLayerType(View.LAYER_TYPE_NONE, null);
                    Log.d("ads", "advert loaded id = " + adView);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
					adView.setTag(R.id.advert_tag, KEY_ERROR);
					adView.setLayerType(View.LAYER_TYPE_NONE, null);
					Log.d("ads", "loading failed error = " + errorCode.getMessage());
					// The breadcrumb carries size and unit id so a failure can be traced to the
					// key that produced it.
					FirebaseCrashlytics.getInstance().log("Failed to load ad, code = " + errorCode + " size =  " + adView.getAdSize() + " key = " + adView.getAdUnitId());
                }
            });

            adView.loadAd(request);

        } else {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
					adView.setTag(R.id.advert_tag, KEY_SUCCESS);

					//if that view isn't added to a container - pause the advert
					if(adView.getParent() == null) {
						adView.pause();
					}
					adView.setLayerType(View.LAYER_TYPE_NONE, null);
					Log.d("ads", "advert loaded id = " + adView);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
					adView.setTag(R.id.advert_tag, KEY_ERROR);
					adView.setLayerType(View.LAYER_TYPE_NONE, null);
					Log.d("ads", "loading failed error = " + errorCode.getMessage());
					FirebaseCrashlytics.getInstance().log("Failed to load ad, code = " + errorCode + " size =  " + adView.getAdSize() + " key = " + adView.getAdUnitId());
                }
            });
            adView.loadAd(adRequest);
        }
        Log.d("ads", "start ad loading id = " + adView);

    }

    /**
     * Ignores null, detaches from any parent, and pauses so a hidden banner does not keep running.
     */
    public void removeViewFromContainer(AdView adView) {
        if(adView == null) {
            return;
        }
        if(adView.getParent() != null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        adView.pause();
    }


	/**
	 * adds ads view to container and resumes it
	 * @param adView - ads view
	 * @param containerToAdd - container
	 */
	public void addAdToContainer(AdView adView, ViewGroup containerToAdd) {
		// A null view or container makes this a no-op.
		if (containerToAdd == null || adView == null) {
			return;
		}

		FrameLayout.LayoutParams params =
			new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		//if our banner found somewhere else
		if (adView.getParent() != null) {

			//if parent is the same view sooo don't do anything
			if(adView.getParent() == containerToAdd) {
				Log.d("ads", "can't add an add to container, it's already here");
				return;
			}

			((ViewGroup) adView.getParent()).removeView(adView);
		}

		//resume always to avoid problems
		adView.resume();

        // A view can have only one parent, so detaching from the old container above must happen
        // before addView or Android throws IllegalStateException.
        containerToAdd.addView(adView, params);
    }

    public void destroyAdView(AdView view) {
        if(view != null) {
            view.removeAllViews();
			view.setAdListener(null); //prevent any further listener callbacks
            view.destroy();
            // Detachment happens after destroy, so a destroyed view does not stay in the
            // hierarchy.
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    //getters & setters
    public boolean isSettingsShowAdvert() {
        return settingsShowAdvert;
    }

    public void setSettingsShowAdvert(boolean settingsShowAdvert) {
        this.settingsShowAdvert = settingsShowAdvert;
    }

    public boolean isStoreShowAdvert() {
        return storeShowAdvert;
    }

    public void setStoreShowAdvert(boolean storeShowAdvert) {
        this.storeShowAdvert = storeShowAdvert;
    }

    /**
     * In testing mode both flags must be true; otherwise only the store flag counts. For example,
     * settings false and store true gives false in testing mode but true in normal mode.
     */
    public boolean shouldShowAdvert() {
        if(DeveloperSettings.isTestingMode()) {
            return settingsShowAdvert && storeShowAdvert;
        } else {
            return storeShowAdvert;
        }
    }

    public static boolean IsLoaded(AdView adView) {
		// The reference comparison matches because loadAd stores the KEY_SUCCESS constant object
		// itself as the tag.
		return adView.getTag(R.id.advert_tag) != null && adView.getTag(R.id.advert_tag) == KEY_SUCCESS;
	}

	public static AdvertManager getInstance() {
		if(advertManagerInstance == null) {
			advertManagerInstance = new AdvertManager();
		}
		return advertManagerInstance;
    }


    /**
     * Uses the key supplied by privateApi when it is non-empty; otherwise it picks a fixed key by
     * type. default sits before Small and falls through to Small's assignment, Large and Medium
     * share one key, and Download has its own.
     */
    public static String getKey(ValsarenPrivateApi privateApi, ValsarenPrivateApi.AdBannerType bannerType) {
    	String key = privateApi.getAdvertisementKey(bannerType);
		if (TextUtils.isEmpty(key)) {
			switch (bannerType) {
				default:
				case Small:
					key = "YOUR_ADMOB_SMALL_AD_UNIT_ID";break;
				case Large:
				case Medium:
					key = "YOUR_ADMOB_LARGE_AD_UNIT_ID";break;
				case Download:
					key = "YOUR_ADMOB_DOWNLOAD_AD_UNIT_ID";
					break;
			}
		}
		return key;
	}




    /**
     * Reads the settings flag from preferences, resets the store flag to true, then clears it if
     * any installed product id equals ADVERT_ID. The reset means a product that is no longer
     * installed turns ads back on.
     */
    public static void refreshIfWeShouldShowAdvert(SharedPreferences advertPreferences, InAppStoreManager inAppStoreManager){
        //get if it was enabled in the settings
        AdvertManager.getInstance().setSettingsShowAdvert(PreferencesUtils.getBoolean(advertPreferences, SettingsKeys.ShowAdvert));

        Product[] installedProducts = inAppStoreManager.getInstalledProducts();
        //by default we see ads
        AdvertManager.getInstance().setStoreShowAdvert(true);

        for (Product installedProduct : installedProducts) {
            if (installedProduct.getId().equals(AdvertManager.ADVERT_ID)) {
                //we don't need to show it cause we've already purchased the product - removing the advert
                AdvertManager.getInstance().setStoreShowAdvert(false);
            }
        }
    }
}
