package mivono.android.navigationsystem;

import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the native navigation engine's location input (its library cannot be had here): a
 * Robolectric shadow of NavigationSystem's native methods. It keeps the configuration, the last
 * fix, the NMEA sentences and the provider state the SDK hands on, for the other engine shadows.
 */
@Implements(NavigationSystem.class)
public class ShadowNavigationSystem {

    private static boolean onlineMap;
    private static boolean lt;
    private static Location lastLocation;
    private static int providerState = -1;
    private static final List<String> nmea = new ArrayList<>();
    private static final List<Consumer<Location>> locationListeners = new ArrayList<>();

    @Implementation
    protected static void nativeConfigure(boolean onlineMap, boolean lt) {
        // A new SDK start: nothing recorded yet (Robolectric runs no @Resetter of these shadows).
        reset();
        ShadowNavigationSystem.onlineMap = onlineMap;
        ShadowNavigationSystem.lt = lt;
    }

    @Implementation
    protected static void nativeLocationUpdated(double latitude, double longitude, double altitude, float speed,
                                                float bearing, float accuracy, long time) {
        Location location = new Location("engine");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        location.setTime(time);
        receive(location);
    }

    /** A fix the engine takes as the user's position: from the device, or from its own demo drive. */
    public static void receive(Location location) {
        lastLocation = location;
        for (Consumer<Location> listener : locationListeners) {
            listener.accept(location);
        }
    }

    /** Lets another engine shadow act on every fix the engine receives from now on. */
    public static void addLocationListener(Consumer<Location> listener) {
        locationListeners.add(listener);
    }

    @Implementation
    protected static void nativeNmeaReceived(long timestamp, String sentence) {
        nmea.add(sentence);
    }

    @Implementation
    protected static void nativeLocationProviderStateChanged(int state) {
        providerState = state;
    }

    /** The last fix the engine received, or null. */
    public static Location getLastLocation() {
        return lastLocation;
    }

    /** NavigationSystem.PROVIDER_ENABLED, _DISABLED or _FAILED as last reported; -1 before any. */
    public static int getProviderState() {
        return providerState;
    }

    public static List<String> getNmeaSentences() {
        return nmea;
    }

    public static boolean isOnlineMap() {
        return onlineMap;
    }

    public static boolean isLt() {
        return lt;
    }

    @Resetter
    public static void reset() {
        onlineMap = false;
        lt = false;
        lastLocation = null;
        providerState = -1;
        nmea.clear();
        locationListeners.clear();
    }
}
