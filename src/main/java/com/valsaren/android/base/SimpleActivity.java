/*
 * Base activity that inflates a layout with an optional toolbar, a fragment container and an ad
 * slot. It fills the container with a first fragment and pushes later fragments onto the back
 * stack. Subclasses pick the layout, toolbar, container, animations and ads through overridable
 * hooks, and non-positive ids skip the toolbar or the container. The activity finishes at once if
 * the SDK is not initialized, and a back button flag governs both the up arrow and whether back is
 * handled at all.
 */
package com.valsaren.android.base;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;
import com.valsaren.android.R;
import com.valsaren.android.base.common.ads.AdvertManager;

import evtavo.ValsarenPrivateApi;

public abstract class SimpleActivity extends BaseValsarenActivity {

    /**
     * Sentinel meaning a hook supplies no resource. An enter or exit animation hook returning it
     * turns custom animations off.
     */
    protected static final int ELEMENT_MISSING = -1;

    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    protected boolean shouldShowAdvert() {
        return false;
    }

    protected int getToolbarId() {
        return TOOLBAR_ID;
    }

    protected int getContentId() {
        return CONTENT_ID;
    }

    protected boolean shouldAddStatusBarPadding() {
        return true;
    }

    // Enter & Exit animation resources
    public int getEnterFragmentAnimation() {
        return ELEMENT_MISSING;
    }

    public int getExitFragmentAnimation() {
        return ELEMENT_MISSING;
    }

    public int getEnterFragmentBackAnimation() {
        return ELEMENT_MISSING;
    }

    public int getExitFragmentBackAnimation() {
        return ELEMENT_MISSING;
    }

    // Tag of starting fragment
    public String getFragmentTag() {
        return null;
    }

    private ViewGroup adContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the SDK check, so even a finishing activity has its content
        // view. When the SDK is not ready, toolbar, fragment and ad setup are all skipped.
        setContentView(getLayoutId());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (!isSdkInitialized()) {
            finish();
            return;
        }

        if (getToolbarId() > 0) {
            Toolbar toolbar = findViewById(getToolbarId());

            initToolbar(toolbar);
        }

        // The first fragment is added only when the container is empty. After a recreation, the
        // fragment the FragmentManager restored is kept instead of being replaced.
        if (getContentId() > 0 && getSupportFragmentManager().findFragmentById(getContentId()) == null) {
            Fragment fragment = onCreateFirstFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(getContentId(), fragment, getFragmentTag())
                    .commit();
        }

        // ADVERT ======================================================================================================

        adContainer = findViewById(R.id.adViewContainer);
        // An ad is created only when both the subclass and AdvertManager allow it. Otherwise
        // adView stays null, and the resume, pause and destroy hooks skip it.
        AdvertManager advertManager = AdvertManager.getInstance();
        if (shouldShowAdvert() && advertManager.shouldShowAdvert()) {
            adView = advertManager.createAdView(this, AdSize.BANNER,
                    AdvertManager.getKey(getPrivateApi(), ValsarenPrivateApi.AdBannerType.Small));
            advertManager.addAdToContainer(adView, adContainer);
            advertManager.loadAd(this, adView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if( this.adView != null ) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if( this.adView != null ) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if( adView != null ) {
            AdvertManager.getInstance().destroyAdView(adView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected Fragment onCreateFirstFragment() {
        return new Fragment();
    }

    protected final void openFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(getContentId(), fragment);
        // Custom animations must be set on the transaction before commit. They are applied only
        // when both the enter and the exit animation are defined.
        onOpenFragmentAnimation(ft);

        ft.addToBackStack(fragment.getTag());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    private void onOpenFragmentAnimation(FragmentTransaction ft) {
        if (getEnterFragmentAnimation() != ELEMENT_MISSING && getExitFragmentAnimation() != ELEMENT_MISSING) {
            ft.setCustomAnimations(getEnterFragmentAnimation(), getExitFragmentAnimation(), getEnterFragmentBackAnimation(), getExitFragmentBackAnimation());
        }
    }

    public void initToolbar(Toolbar toolbar) {
        // The toolbar becomes the support action bar before back-button display is applied, since
        // updateActionBarButtons needs that action bar.
        setSupportActionBar(toolbar);
        updateActionBarButtons();
        if (shouldAddStatusBarPadding()) {
            StatusBarUtils.addStatusBarPadding(toolbar);
        }
    }

    private boolean hasBackButton = true;

    /**
     * Does nothing until a support action bar exists. Calling setHasBackButton before initToolbar
     * only stores the flag, and initToolbar applies it later.
     */
    private void updateActionBarButtons() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(hasBackButton);
            actionBar.setDisplayShowHomeEnabled(hasBackButton);
        }
    }

    public final boolean isHasBackButton() {
        return hasBackButton;
    }

    public final void setHasBackButton(boolean hasBackButton) {
        this.hasBackButton = hasBackButton;
        updateActionBarButtons();
    }

    /**
     * With hasBackButton false, back presses are swallowed. The up arrow in onOptionsItemSelected
     * also goes through here, so it is blocked as well.
     */
    @Override
    public void onBackPressed() {
        if (hasBackButton) {
            super.onBackPressed();
        }
    }

    private static final int LAYOUT_ID = R.layout.activity_simple;
    private static final int TOOLBAR_ID = R.id.toolbar;
    private static final int CONTENT_ID = R.id.content;
}
