package com.valsaren.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.analytics.EniroAnalytics;
import com.valsaren.android.base.common.database.Database;
import com.valsaren.android.base.common.tts.TTSHelper;
import com.valsaren.android.base.gpdr_consent.GdprManager;
import com.valsaren.android.base.preferences.manager.SettingsManager;
import com.valsaren.android.regular.common.day_night.DayNightManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import mivono.android.navigationsystem.NavigationSystem;
import mivono.android.navigationsystem.userprofile.UserProfileManager;

import evtavo.ValsarenControl;
import evtavo.ValsarenPrivateApi;
import evtavo.mapreports.MapReportsManager;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Starts the navigation SDK and passes its events on to the registered listeners, always on the
 * main thread.
 */
public class ValsarenApplication extends Application implements SdkHolder, ValsarenControl.ControlEventListener {

    private static ValsarenApplication instance;

    private final List<ValsarenControl.ControlEventListener> controlListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ValsarenControl valsarenControl;
    private boolean sdkInitialized;
    private volatile String advertisingId;
    private boolean shouldOpenHud;
    private GdprManager gdprManager;

    public static ValsarenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (BuildConfig.ENIRO) {
            Analytics.getInstance().addListener(new EniroAnalytics());
        }
        TTSHelper.initialize(this);
        // Search rows load remote rating images through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addValsarenControlEventListener(ValsarenControl.ControlEventListener listener) {
        if (!controlListeners.contains(listener)) {
            controlListeners.add(listener);
        }
    }

    public void removeValsarenControlEventListener(ValsarenControl.ControlEventListener listener) {
        controlListeners.remove(listener);
    }

    /** Loads the SDK's libraries. */
    public void initializeLibs() {
        NavigationSystem.init(this);
    }

    /** Starts the engine once the splash shows; it answers through the listeners. */
    public void initAfterSplash() {
        if (valsarenControl == null) {
            valsarenControl = new ValsarenControl(this, this);
            EvtaVo.getInstance().init(valsarenControl, new UserProfileManager(), new MapReportsManager());
        }
    }

    @Override
    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    @Override
    public EvtaVo getEvtaVo() {
        return EvtaVo.getInstance();
    }

    @Override
    public ValsarenControl getValsarenControl() {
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

    public GdprManager getGdprManager() {
        if (gdprManager == null) {
            gdprManager = new GdprManager(this);
        }
        return gdprManager;
    }

    // ADVERTISING ID ==================================================================================================

    /** Null until retrieveAdvertisingId has completed; empty when the device has none. */
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Completes once the id is known, without an item and without an error. Play services is asked
     * off the main thread; without Play services or an id the id is empty.
     */
    public Observable<Void> retrieveAdvertisingId(Context context) {
        return Observable.<Void>empty().doOnCompleted(() -> {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                // No Play services, or it could not be reached.
            }
            advertisingId = id == null ? "" : id;
        }).subscribeOn(Schedulers.io());
    }

    // HUD =============================================================================================================

    public void setShouldOpenHud(boolean shouldOpenHud) {
        this.shouldOpenHud = shouldOpenHud;
    }

    public boolean shouldOpenHud() {
        return shouldOpenHud;
    }

    /** The map screen follows the user's position, so it needs the location permission. */
    public static boolean canOpenHud(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ENGINE EVENTS ===================================================================================================

    @Override
    public void onControlInitialized() {
        mainHandler.post(() -> {
            // The saved places of the engine's current slot.
            Database.initialize(this, valsarenControl.getDataPath());
            sdkInitialized = true;
            SettingsManager.start(this);
            DayNightManager.initialize(this, valsarenControl);
            tellListeners(ValsarenControl.ControlEventListener::onControlInitialized);
        });
    }

    @Override
    public void onControlInitializationFailed(ValsarenControl.ControlInitializationError error) {
        mainHandler.post(() -> tellListeners(listener -> listener.onControlInitializationFailed(error)));
    }

    @Override
    public void onResourcesPreparationStarted() {
        mainHandler.post(() -> tellListeners(ValsarenControl.ControlEventListener::onResourcesPreparationStarted));
    }

    @Override
    public void onResourcesPreparationFinished() {
        mainHandler.post(() -> tellListeners(ValsarenControl.ControlEventListener::onResourcesPreparationFinished));
    }

    @Override
    public void onSettingsUpdated() {
        mainHandler.post(() -> tellListeners(ValsarenControl.ControlEventListener::onSettingsUpdated));
    }

    private void tellListeners(Consumer<ValsarenControl.ControlEventListener> event) {
        for (ValsarenControl.ControlEventListener listener : controlListeners) {
            event.accept(listener);
        }
    }
}
