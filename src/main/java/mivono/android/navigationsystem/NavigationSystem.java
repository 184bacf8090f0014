package mivono.android.navigationsystem;

import android.content.Context;
import android.location.Location;

/**
 * Loads the SDK's native library once per process, keeps the application context for the SDK's
 * Java classes and feeds the engine with the device's location.
 */
public final class NavigationSystem {

    private static final int LOCATION_UPDATE_INTERVAL_MS = 1000;

    private static NavigationSystem instance;

    private final Context context;
    private ILocationProvider locationProvider;
    private boolean nmeaEnabled;
    private final boolean onlineMap;

    /** Passes every fix and provider state to the engine. */
    private final ILocationHandler engineLocationHandler = new ILocationHandler() {
        @Override
        public void onLocationUpdated(Location location) {
            nativeLocationUpdated(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                    location.getSpeed(), location.getBearing(), location.getAccuracy(), location.getTime());
        }

        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            nativeNmeaReceived(timestamp, nmea);
        }

        @Override
        public void onLocationProviderEnabled() {
            nativeLocationProviderStateChanged(PROVIDER_ENABLED);
        }

        @Override
        public void onLocationProviderDisabled() {
            nativeLocationProviderStateChanged(PROVIDER_DISABLED);
        }

        @Override
        public void onLocationProviderFailed() {
            nativeLocationProviderStateChanged(PROVIDER_FAILED);
        }
    };

    static final int PROVIDER_ENABLED = 0;
    static final int PROVIDER_DISABLED = 1;
    static final int PROVIDER_FAILED = 2;

    private NavigationSystem(Context context) {
        this.context = context;
        SdkConfig config = SdkConfigReader.readConfig(context.getResources());
        nativeConfigure(config.isOnlineSdk, config.lt);
        onlineMap = config.isOnlineSdk;
        locationProvider = newLocationProvider(false);
    }

    private ILocationProvider newLocationProvider(boolean nmea) {
        ILocationProvider provider = new LocationManagerLocationProvider(context, LOCATION_UPDATE_INTERVAL_MS, nmea);
        provider.registerLocationHandler(engineLocationHandler);
        return provider;
    }

    /**
     * The provider fixes its NMEA flag when it is built, so a change replaces it; a running one is
     * stopped (after the engine's handler has left it) and its successor started.
     */
    public void setNmeaEnabled(boolean enabled) {
        if (enabled == nmeaEnabled) return;
        boolean started = locationProvider.areLocationUpdatesStarted();
        locationProvider.unregisterLocationHandler(engineLocationHandler);
        locationProvider.stopLocationUpdates();
        locationProvider = newLocationProvider(enabled);
        nmeaEnabled = enabled;
        if (started) locationProvider.startLocationUpdates();
    }

    /** The SDK's end: location updates stop with the engine. */
    public void stopLocationUpdates() {
        locationProvider.stopLocationUpdates();
    }

    /**
     * Call on the main thread once the location permission is granted; location updates start at
     * once. Runs once per application.
     */
    public static synchronized NavigationSystem init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            System.loadLibrary(BuildConfig.NATIVE_LIBRARY_NAME);
            Logger.init(context);
            instance = new NavigationSystem(context.getApplicationContext());
            instance.locationProvider.startLocationUpdates();
        }
        return instance;
    }

    /** Whether this build's SDK shows the online map (config.json's onlineMap), else its installed maps. */
    public boolean isOnlineMap() {
        return onlineMap;
    }

    /** Null until init has run. */
    public static NavigationSystem getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    private static native void nativeConfigure(boolean onlineMap, boolean lt);

    private static native void nativeLocationUpdated(double latitude, double longitude, double altitude, float speed,
                                                     float bearing, float accuracy, long time);

    private static native void nativeNmeaReceived(long timestamp, String nmea);

    private static native void nativeLocationProviderStateChanged(int state);
}
