/*
 * Base activity that hands out SDK services, manages a status bar adapter chosen by UI mode and
 * orientation, and reacts to UI mode changes. onCreate builds the status bar adapter and the
 * shared preferences. When the mode changes, the requested orientation is switched and the status
 * bar adapter is rebuilt, and the activity is recreated when leaving fullscreen also changed the
 * orientation. Status bar calls only take effect in the StatusBarUtils mode they need, and only
 * once an adapter exists.
 */
package com.valsaren.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;
import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.UIMode;
import com.valsaren.android.base.common.UiModeManager;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.status_bar.FullscreenImmersiveStatusBarAdapter;
import com.valsaren.android.base.status_bar.StatusBarAdapter;
import com.valsaren.android.base.status_bar.TransparentStatusBarAdapter;

import mivono.android.navigationsystem.userprofile.UserProfileManager;

import evtavo.ValsarenControl;
import evtavo.ValsarenPrivateApi;
import evtavo.mapreports.MapReportsManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * SDK access goes through the EvtaVo singleton, Rx subscriptions live from onStart to onStop,
 * and the screen stays on while resumed.
 */
public abstract class BaseValsarenActivity extends AppCompatActivity implements SdkHolder {

    @Override
    public EvtaVo getEvtaVo() {
        return EvtaVo.getInstance();
    }

    @Override
    public final ValsarenControl getValsarenControl() {
        return getEvtaVo().getValsarenControl();
    }

    @Override
    public ValsarenPrivateApi getPrivateApi() {
        return getEvtaVo().getPrivateApi();
    }

    @Override
    public UserProfileManager getUserProfileManager() {
        return getEvtaVo().getUserProfileManager();
    }

    @Override
    public boolean isSdkInitialized() {
        // Asks the Application object, which must implement SdkHolder. Any other Application class
        // makes this cast throw ClassCastException.
        return ((SdkHolder) getApplication()).isSdkInitialized();
    }

    public MapReportsManager getMapReportsManager() {
        return getEvtaVo().getMapReportsManager();
    }

    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar();

        // Created after the status bar, so subclasses can read it in their own onCreate once
        // super.onCreate returns.
        sharedPreferences = PreferencesUtils.createSharedPreferences(getApplicationContext());
    }

    /**
     * Subclasses may override this to supply the default. The base value comes from the adapter
     * itself, and it is only read after canManageStatusBarColor has checked that the adapter is
     * non-null.
     */
    protected int getDefaultStatusBarColor() {
        return statusBarAdapter.getDefaultColor();
    }

    // STATUS BAR ADAPTER ==============================================================================================
    private StatusBarAdapter statusBarAdapter;

    /**
     * Runs on create and again on every UI mode change. The outgoing adapter's last color is read
     * first so it can be reapplied to the new adapter, with -1 meaning there was no adapter.
     */
    private void initStatusBar() {
        // Save last used color
        int lastStatusBarColor = -1;
        if( statusBarAdapter != null ) {
            lastStatusBarColor = statusBarAdapter.getLastColor();
        }
        // In-car mode or a landscape configuration gets the immersive fullscreen adapter.
        // Otherwise a transparent adapter is made only on API 21 and up; below that no new adapter
        // is created, so on the first call the field stays null.
        if( getUiMode() == UIMode.InCar
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            // Immersive fullscreen mode
            statusBarAdapter = new FullscreenImmersiveStatusBarAdapter(this);
        } else {
            // Transparent status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarAdapter = new TransparentStatusBarAdapter(this);
            }
        }

        // Color setup applies only in TRANSPARENT mode. The new adapter takes the default first,
        // then the carried-over color if there was one.
        if (canManageStatusBarColor()) {
            statusBarAdapter.setDefaultColor(getDefaultStatusBarColor());
            if( lastStatusBarColor != -1) {
                statusBarAdapter.setColor(lastStatusBarColor);
            }
        }

        // Hide the status bar again whenever it becomes visible
        final Window decorWindow = getWindow();
        decorWindow.getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the status bar has come back.
                    // hideStatusBar only acts in HIDDEN mode.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideStatusBar();
                    }
                });
    }

    public void setStatusBarColor(@ColorInt int color) {
        if (canManageStatusBarColor()) {
            statusBarAdapter.setColor(color);
        }
    }

    public void restoreStatusBarColor() {
        if (canManageStatusBarColor()) {
            statusBarAdapter.restoreLastColor();
        }
    }

    public void resetStatusBarColor() {
        if (canManageStatusBarColor()) {
            statusBarAdapter.resetToDefaultColor();
        }
    }

    /**
     * Both checks need the global StatusBarUtils mode and a non-null adapter, so every status bar
     * call is a no-op while no adapter exists.
     */
    private boolean canManageStatusBarColor() {
        return StatusBarUtils.sStatusBarMode == StatusBarUtils.StatusBarMode.TRANSPARENT
                && statusBarAdapter != null;
    }

    private boolean canManageStatusBarVisibility() {
        return StatusBarUtils.sStatusBarMode == StatusBarUtils.StatusBarMode.HIDDEN
                && statusBarAdapter != null;
    }

    private void hideStatusBar() {
        if( canManageStatusBarVisibility() ) {
            statusBarAdapter.hideStatusBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys re-hide the status bar. The event still goes to super, so the key itself is
        // not consumed here.
        if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
            hideStatusBar();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if( hasFocus && canManageStatusBarVisibility()) {
            hideStatusBar();
        }
    }


    // MANAGE SUBSCRIPTIONS ============================================================================================

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public final void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * clear() unsubscribes everything but leaves the composite usable. That is what lets onStart
     * add a new subscription after each onStop.
     */
    public final void clearSubscriptions() {
        mSubscriptions.clear();
    }


    // UI MODE =========================================================================================================

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribed on every start and dropped on stop, so UI mode changes arrive on the main
        // thread only while the activity is started.
        addSubscription(UiModeManager.getInstance().getUiModeBus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChangeUiMode));
    }

    @Override
    protected void onStop() {
        super.onStop();

        clearSubscriptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().onActivityResumed(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Restore last status bar color
        if (canManageStatusBarColor()) {
            // Reapplies the adapter's last color each time the activity returns to the foreground.
            statusBarAdapter.restoreLastColor();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.getInstance().onActivityPaused(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the visibility listener before the adapter is destroyed, so later system UI
        // changes no longer call into it.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);

        if( statusBarAdapter != null ) {
            statusBarAdapter.onDestroy();
        }
    }

    /**
     * Reads the current mode from UiModeManager rather than relying on the value passed in.
     */
    protected void onChangeUiMode(UIMode mode) {
        // UI mode has changed
        boolean isInCar = (UiModeManager.getInstance().getUiMode() == UIMode.InCar);

        /*
         * In car mode request sensor landscape orientation,
         * otherwise request the user's preferred orientation.
         * The requested orientation is only set if it is not already requested.
         */
        int beforeUIOrientation = getResources().getConfiguration().orientation;

        // The configuration orientation was captured before this request. Car mode forces sensor
        // landscape and other modes use the user's preference, and each is requested only when it
        // differs from the current request.
        if (isInCar) {
            //Only try to set the orientation if not already
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            //Only try to set the orientation if not already

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }

        // Reset status bar
        if (statusBarAdapter != null) {
            // The old adapter is destroyed and a new one is chosen for the new mode and
            // orientation. Leaving car mode in landscape and landing in portrait yields a
            // transparent adapter, a changed orientation and a recreate. Still being landscape
            // keeps the fullscreen adapter, so there is no recreate.
            boolean wasFullscreen = statusBarAdapter.isFullscreen();
            boolean sameOrientation = beforeUIOrientation == getResources().getConfiguration().orientation;

            statusBarAdapter.onDestroy();
            initStatusBar();

            if (wasFullscreen && !statusBarAdapter.isFullscreen() && !sameOrientation) {
                this.recreate();
            }
        }
    }

    public UIMode getUiMode() {
        return UiModeManager.getInstance().getUiMode();
    }

    /**
     * Returns the same Intent after copying the current intent's action, even if null. Extras and
     * data are copied only when present, and putExtras merges the extras into any already on
     * intentToStart.
     */
    public static Intent MakeIntentWrappingPreviousExtras(Activity activity, Intent intentToStart) {
        intentToStart.setAction(activity.getIntent().getAction());
        if( activity.getIntent().getExtras() != null ) {
            intentToStart.putExtras(activity.getIntent().getExtras());
        }
        
        if(activity.getIntent().getData() != null) {
            intentToStart.setData(activity.getIntent().getData());
        }
        
        return intentToStart;
    }
}
