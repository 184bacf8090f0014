/*
 * Feeds platform location fixes to registered handlers, passing on only fixes that
 * isBetterLocation judges better than the last accepted one. startLocationUpdates requests updates
 * from every provider through one shared listener, registers a GNSS or legacy GPS status listener
 * depending on API level, and reports enabled or failed according to the best provider name;
 * stopLocationUpdates undoes these registrations and reports disabled. The set of enabled
 * non-passive providers, kept current by the listener callbacks, decides when a returning provider
 * triggers onEnabled and when the last one leaving triggers onFailed. Handlers live in a
 * copy-on-write list, so they may be added or removed while a callback is iterating them.
 */
package mivono.android.navigationsystem;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

class LocationManagerLocationProvider implements ILocationProvider {

    /**
     * 1,000,000,000 fits in an int, so this product is exact before widening to long, and the
     * constants below that multiply by it are computed in long arithmetic.
     */
    private static final long NANOS_PER_SECOND = 1000 * 1000 * 1000;
    /**
     * Two minutes, 120,000,000,000 ns: a fix more than this much newer than the current one is
     * accepted, and one more than this much older is rejected unless the GPS switch rule has
     * already accepted it.
     */
    private static final long LOCATION_OBSOLETION_INTERVAL_NANOS = 2 * 60 * NANOS_PER_SECOND;
    /**
     * Metres by which a new fix's accuracy radius may exceed the current one before the new fix
     * counts as significantly less accurate.
     */
    private static final long SIGNIFICANT_ACCURACY_DELTA_METERS = 200;
    /**
     * 20 seconds, measured between receipt times: once this much time has passed since a non-GPS
     * fix was accepted, a GPS fix replaces it whatever its accuracy.
     */
    private static final long MAX_TIME_TO_IGNORE_GPS_LOCATIONS_NANOS = 20 * NANOS_PER_SECOND;

    /**
     * Null when getSystemService returns no service; every public path checks it and then reports
     * failure or returns null instead of using it.
     */
    private final LocationManager locationManager;
    /**
     * Used only by getBestGpsProviderName to decide at start whether some enabled provider can
     * give fine fixes with speed and bearing.
     */
    private final Criteria locationCriteria;

    /**
     * One listener instance is passed to every provider's request, so a single removeUpdates call
     * in stopLocationUpdates detaches it from all of them.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.LogI(String.format(Locale.US,
                    "[GPS] [LocationManagerLocationProvider] onStatusChanged: %s, status: %s",
                    provider,
                    dumpLocationStatus(status)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderEnabled: " + provider);
            // The passive provider is kept out of the set, so it alone can never make the provider
            // look enabled.
            if (locationManager != null && !isPassiveProvider(provider)) {
                // Checked before the add so that only the step from zero to one provider fires
                // onEnabled; for example, with an empty set, gps enabling calls onEnabled, while
                // network enabling later finds gps in the set and skips it.
                boolean noEnabledProvidersLeft = enabledNonPassiveLocationProviders.isEmpty();
                enabledNonPassiveLocationProviders.add(provider);
                if (noEnabledProvidersLeft) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderEnabled: adding first non-passive location provider");
                    onEnabled();
                }
                // startLocationUpdates returns at once when already started, so this only restarts
                // updates after a stop or a failed start.
                startLocationUpdates();
            } else {
                if (locationManager == null) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderEnabled: locationManager is null");
                }
                if (isPassiveProvider(provider)) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderEnabled: provider is passive");
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderDisabled: " + provider);
            if (locationManager != null && !isPassiveProvider(provider)) {
                // remove returns false for a name not in the set, so disabling a provider that was
                // never counted can't trigger a failure.
                boolean wasEnabled = enabledNonPassiveLocationProviders.remove(provider);
                Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderDisabled: was enabled: " + wasEnabled);
                // Failure is reported only when the last counted provider goes: with {gps,
                // network}, disabling gps leaves network and nothing is reported.
                if (wasEnabled && enabledNonPassiveLocationProviders.isEmpty()) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderDisabled: no enabled non-passive providers left");
                    onFailed();
                }
            } else {
                if (locationManager == null) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderDisabled: locationManager is null");
                }
                if (isPassiveProvider(provider)) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] onProviderDisabled: provider is passive");
                }
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] onLocationChanged, provider: " + location.getProvider() + " location: " + location + " CURRENT location: " + currentLocation);

            // Receipt time from the monotonic clock, milliseconds times 1,000,000; it feeds only
            // the 20-second GPS rule, while age comparisons use the fixes' own timestamps.
            final long locationNanotime = SystemClock.elapsedRealtime() * 1000 * 1000;
            // A rejected fix changes neither currentLocation nor its receipt time and never
            // reaches the handlers.
            if (!isBetterLocation(location, locationNanotime, currentLocation, currentLocationNanotime)) {
                return;
            }

            Logger.LogI("[GPS] [LocationManagerLocationProvider] onLocationChanged: new location is better, number of handlers: " + locationHandlers.size());

            // Both fields change together so the next comparison measures the 20-second rule from
            // the receipt of this accepted fix.
            currentLocation = location;
            currentLocationNanotime = locationNanotime;
            // Iteration runs over a snapshot of the list, so a handler that registers or
            // unregisters during this loop does not affect the current delivery.
            for (ILocationHandler h : locationHandlers) {
                h.onLocationUpdated(location);
            }
        }
    };

    /**
     * The list does not reject duplicates: a handler added twice gets every event twice, and one
     * remove call drops a single occurrence.
     */
    private final CopyOnWriteArrayList<ILocationHandler> locationHandlers = new CopyOnWriteArrayList<>();
    /**
     * Names of enabled providers other than passive; rebuilt from the manager on each start and
     * then edited by the enable and disable callbacks.
     */
    private final HashSet<String> enabledNonPassiveLocationProviders = new HashSet<>();

    private final boolean isNmeaEnabled;

    /**
     * Set only after update requests and the status listener are registered, and cleared only by
     * stopLocationUpdates; it keeps repeated starts from registering again.
     */
    private boolean locationUpdatesStarted = false;
    /**
     * Last accepted fix, null until the first one; stopLocationUpdates does not clear it, so after
     * a restart new fixes are still compared against it.
     */
    private Location currentLocation;
    private long currentLocationNanotime;
    /**
     * Passed as the minimum time between updates, in milliseconds, to every provider request.
     */
    private final int locationUpdateIntervalInMSec;
    /**
     * The constructor makes exactly one of these two non-null by API level, and start and stop
     * branch on the same check, so only the non-null one is ever used.
     */
    private final GnssStatusCallback gnssStatusCallback;
    private final GpsStatusListener gpsStatusListener;
    // The NMEA listener of the last start (the second form from API 24 on), removed at stop.
    private GpsStatus.NmeaListener nmeaListener;
    /**
     * Built on starts from API 24 on to wrap nmeaListener; while it stays null,
     * stopLocationUpdates removes nmeaListener directly instead.
     */
    private OnNmeaMessageListener nmeaMessageListener;

    /**
     * Only prepares criteria and listeners; nothing is requested from the platform until
     * startLocationUpdates.
     */
    LocationManagerLocationProvider(Context context, int locationUpdateIntervalInMSec, boolean nmeaEnabled) {
        this.locationUpdateIntervalInMSec = locationUpdateIntervalInMSec;
        this.isNmeaEnabled = nmeaEnabled;
        locationCriteria = new Criteria();
        locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        locationCriteria.setAltitudeRequired(false);
        locationCriteria.setBearingRequired(true);
        locationCriteria.setCostAllowed(true);
        locationCriteria.setPowerRequirement(Criteria.POWER_HIGH);
        locationCriteria.setSpeedRequired(true);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // From API 24 the GNSS callback is used and the legacy GPS status listener stays null, and
        // the reverse below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssStatusCallback = new GnssStatusCallback();
            gpsStatusListener = null;
        } else {
            gnssStatusCallback = null;
            gpsStatusListener = new GpsStatusListener();
        }
    }

    @Override
    public void registerLocationHandler(ILocationHandler handler) {
        locationHandlers.add(handler);
    }

    @Override
    public void unregisterLocationHandler(ILocationHandler handler) {
        locationHandlers.remove(handler);
    }

    @Override
    public void startLocationUpdates() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] startLocationUpdates()");
        if (locationUpdatesStarted) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] startLocationUpdates, location updates have already been started");
            return;
        }

        if (locationManager == null) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] startLocationUpdates, locationManager is null!");
            onFailed();
            return;
        }

        // This fails only when the manager or its provider list is null; the flag stays false, so
        // a later call tries again.
        if (!requestLocationUpdates(locationUpdateIntervalInMSec)) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] requestLocationUpdates failed");
            onFailed();
            return;
        }

        Logger.LogI("[GPS] [LocationManagerLocationProvider] adding GPS status listener");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.registerGnssStatusCallback(gnssStatusCallback, null);
        } else {
            locationManager.addGpsStatusListener(gpsStatusListener);
        }
        // Set before onEnabled runs, so a handler that calls startLocationUpdates from its
        // callback returns early instead of registering twice.
        locationUpdatesStarted = true;

        // Rebuilt here so later enable and disable callbacks are measured against the providers
        // enabled at this start.
        updateEnabledNonPassiveLocationProviders();
        String bestProviderName = getBestGpsProviderName();
        Logger.LogI("[GPS] [LocationManagerLocationProvider] bestProviderName = " + bestProviderName);
        // On this branch the flag stays true and all requests stay registered; only failure is
        // reported, and a provider enabled later is picked up through onProviderEnabled.
        if (bestProviderName == null || isPassiveProvider(bestProviderName)) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] bestProviderName is null or passive");
            onFailed();
        } else {
            onEnabled();
            if (isNmeaEnabled) {
                Logger.LogI("[GPS] [LocationManagerLocationProvider] NMEA is enabled");
                // Each start with NMEA on builds a new listener that forwards every sentence to
                // all handlers currently registered.
                nmeaListener = new GpsStatus.NmeaListener() {
                    public void onNmeaReceived(long timestamp, String nmea) {
                        Logger.LogI("Nmea data received: " + timestamp + " " + nmea);
                        for (ILocationHandler h : locationHandlers) {
                            h.onNmeaReceived(timestamp, nmea);
                        }
                    }
                };
                // From API 30 on, a GpsStatus.NmeaListener is accepted and never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The lambda reads the nmeaListener field when a message arrives and swaps the
                    // platform's (message, timestamp) order into (timestamp, message).
                    nmeaMessageListener = (nmea, timestamp) -> nmeaListener.onNmeaReceived(timestamp, nmea);
                    locationManager.addNmeaListener(nmeaMessageListener, null);
                } else {
                    locationManager.addNmeaListener(nmeaListener);
                }
                Logger.LogI("NmeaListener added");
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void stopLocationUpdates() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] stopLocationUpdates");
        if (locationManager != null) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] removing GPS status listener");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
            } else {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
            locationManager.removeUpdates(locationListener);
            // So a later start adds the only NMEA listener.
            if (nmeaMessageListener != null) {
                // Neither NMEA field is cleared here, so a later stop removes the same listener
                // again.
                locationManager.removeNmeaListener(nmeaMessageListener);
            } else if (nmeaListener != null) {
                locationManager.removeNmeaListener(nmeaListener);
            }
        }

        locationUpdatesStarted = false;
        onDisabled();
    }

    @Override
    public boolean areLocationUpdatesStarted() {
        return locationUpdatesStarted;
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastKnownLocation() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] getLastKnownLocation");
        if (locationManager == null) {
            Logger.LogE("[GPS] [LocationManagerLocationProvider] getLastKnownLocation: locationManager == null");
            return null;
        }
        Location bestResult = null;
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] getLastKnownLocation: getting last known location from provider " + provider);
            Location l = locationManager.getLastKnownLocation(provider);

            // Both receipt times are 0, so the 20-second GPS rule never fires here and the choice
            // rests on age, speed and accuracy.
            if (isBetterLocation(l, 0, bestResult, 0)) {
                Logger.LogI("[GPS] [LocationManagerLocationProvider] getLastKnownLocation: location is better");
                bestResult = l;
            }
        }
        Logger.LogI("[GPS] [LocationManagerLocationProvider] getLastKnownLocation: returning " + bestResult);
        return bestResult;
    }

    @Override
    public Location getCurrentLocation() {
        // The last fix accepted by the listener, or null before any; it may be older than two
        // minutes.
        return currentLocation;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param locationNanotime    Time the new Location was received, in nanoseconds
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @param currentBestLocationNanotime Time the current Location fix was received, in nanoseconds
     */
    private static boolean isBetterLocation(final Location location,
                                            final long locationNanotime,
                                            final Location currentBestLocation,
                                            final long currentBestLocationNanotime) {
        // The checks run in a fixed order and the first one that decides wins: null inputs, the
        // switch to GPS, age over two minutes, loss of speed, then accuracy, age and provider.
        // Example: current network fix at 30 m, new GPS fix at 250 m with no speed, received 5 s
        // later: 220 m exceeds 200, so the switch rule waits until 20 s have passed, and otherwise
        // the later checks decide.
        Logger.LogI("[GPS] [LocationManagerLocationProvider]\nisBetterLocation\ncurrent: " + currentBestLocation + "\nnew    : " + location);
        if (location == null) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, location is null");
            return false;
        }

        if (currentBestLocation == null) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, CURRENT location is null");
            return true;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // The float difference is truncated toward zero, so 10.6 m against 10.0 m gives 0 and
        // counts neither more nor less accurate; a new fix without accuracy counts as less
        // accurate when the current one has it.
        final boolean isLessAccurate = currentBestLocation.hasAccuracy() && (accuracyDelta > 0 || !location.hasAccuracy());
        final boolean isMoreAccurate = location.hasAccuracy() && accuracyDelta < 0;
        // A new fix without accuracy counts as significantly less accurate too, whenever the
        // current fix reports one.
        final boolean isSignificantlyLessAccurate = currentBestLocation.hasAccuracy() && (accuracyDelta > SIGNIFICANT_ACCURACY_DELTA_METERS || !location.hasAccuracy());

        // This rule applies only when moving from a non-GPS fix to a GPS fix; in every other case
        // the checks below decide.
        if (!isGpsLocation(currentBestLocation) && isGpsLocation(location)) {
            // Since the previous location was not from the GPS provider, and the location does not have significantly worse accuracy,
            // or has speed, it's probably an OK location to switch to
            if (!isSignificantlyLessAccurate || location.getSpeed() > 0) {
                return true;
            }
            // Uses receipt times, not fix timestamps, so a GPS fix that keeps arriving with poor
            // accuracy and no speed still takes over after 20 s.
            if (locationNanotime - currentBestLocationNanotime >= MAX_TIME_TO_IGNORE_GPS_LOCATIONS_NANOS) {
                Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, accepting GPS location, because the previous one was not from the GPS provider, and enough time has passed");
                return true;
            }
        }

        // Check whether the new location fix is newer or older
        long timeDeltaNanos = getLocationTimeDeltaNanos(location, currentBestLocation);

        // Measured from the fixes' elapsed-realtime stamps; for example, a new fix stamped 150 s
        // after the current one is significantly newer and wins here.
        final boolean isSignificantlyNewer = timeDeltaNanos > LOCATION_OBSOLETION_INTERVAL_NANOS;
        final boolean isSignificantlyOlder = timeDeltaNanos < -LOCATION_OBSOLETION_INTERVAL_NANOS;
        final boolean isNewer = timeDeltaNanos > 0;


        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, isSignificantlyNewer");
            return true;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, isSignificantlyOlder");
            return false;
        }

        // Once the current fix has speed, any fix without it is rejected unless it is over two
        // minutes newer or was accepted by the GPS switch rule.
        if (currentBestLocation.hasSpeed() && !location.hasSpeed()) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, the received location has no speed, but the last one has, skipping...");
            return false;
        }

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            // A more accurate fix wins even when it is older, within two minutes: one 60 s older
            // at 5 m beats a current fix at 20 m.
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, isMoreAccurate");
            return true;
        } else if (isNewer && !isLessAccurate) {
            // Equal accuracy counts as not less accurate, so a newer fix of the same radius
            // replaces the current one.
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, isNewer && !isLessAccurate");
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // Only a fix from the same provider may be up to 200 m less accurate and still win by
            // being newer.
            Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, isNewer && !isSignificantlyLessAccurate && isFromSameProvider");
            return true;
        }
        Logger.LogI("[GPS] [LocationManagerLocationProvider] isBetterLocation, " + String.format(Locale.US,
                "NOT BETTER, timeDeltaNanos: %d, accuracyDelta: %d, isFromSameProvider: %b",
                timeDeltaNanos, accuracyDelta, isFromSameProvider));
        // For example, a newer network fix 100 m less accurate than a current GPS fix ends here
        // and is rejected.
        return false;
    }

    private static boolean isGpsLocation(Location location) {
        // A null location is not GPS; otherwise only a provider name equal to GPS_PROVIDER counts.
        return location != null && location.getProvider().equals(LocationManager.GPS_PROVIDER);
    }

    private static long getLocationTimeDeltaNanos(Location locationA, Location locationB) {
        return getLocationTimeDeltaNanosJellyBean(locationA, locationB);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static long getLocationTimeDeltaNanosJellyBean(Location locationA, Location locationB) {
        // Positive when A is newer than B, in nanoseconds of elapsed realtime since boot.
        return locationA.getElapsedRealtimeNanos() - locationB.getElapsedRealtimeNanos();
    }

    /**
     * Checks whether two providers are the same
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null provider names count as the same; a null and a non-null name do not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private String getBestGpsProviderName() {
        if (locationManager == null) {
            Logger.LogI("locationManager == null");
            return null;
        }
        // With enabledOnly true, only enabled providers are considered, so null here means none
        // fits.
        return locationManager.getBestProvider(locationCriteria, true);
    }

    @SuppressLint("MissingPermission")
    private boolean requestLocationUpdates(int timeoutRequest) {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] requestLocationUpdates() called, timeoutRequest: " + timeoutRequest);
        if (locationManager == null) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] locationManager == null");
            return false;
        } else {
            final List<String> providers = locationManager.getAllProviders();
            if (providers == null) {
                Logger.LogE("[GPS] [LocationManagerLocationProvider] getAllProviders returned null!");
                return false;
            } else {
                for (String providerName : providers) {
                    Logger.LogI("[GPS] [LocationManagerLocationProvider] requestLocationUpdates for provider " + providerName);
                    locationManager.requestLocationUpdates(providerName, timeoutRequest, 0.0f, locationListener);
                }
            }
        }
        // An empty provider list still returns true, so the start continues and fails later when
        // no best provider is found.
        return true;
    }

    private void updateEnabledNonPassiveLocationProviders() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] updateEnabledNonPassiveLocationProviders");
        // Cleared first so providers that were disabled while updates were stopped do not linger
        // in the set.
        enabledNonPassiveLocationProviders.clear();
        if (locationManager != null) {
            enabledNonPassiveLocationProviders.addAll(locationManager.getProviders(true));
            enabledNonPassiveLocationProviders.remove(LocationManager.PASSIVE_PROVIDER);
        }
        Logger.LogI("[GPS] [LocationManagerLocationProvider] updateEnabledNonPassiveLocationProviders: " +
                Arrays.toString(enabledNonPassiveLocationProviders.toArray(new String[0])));
    }

    /**
     * Notifies handlers first, then, if nothing has been accepted yet, seeds them with the best
     * last known fix through the same filtering path.
     */
    private void onEnabled() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] onEnabled, number of handlers: " + locationHandlers.size());
        for (ILocationHandler handler : locationHandlers) {
            handler.onLocationProviderEnabled();
        }
        if (currentLocation == null) {
            Location location = getLastKnownLocation();
            if (location != null) {
                Logger.LogI("[GPS] [LocationManagerLocationProvider] onEnabled, sending last known location");
                // With no current fix this is always accepted, and its receipt time becomes now
                // even though the fix itself may be old.
                locationListener.onLocationChanged(location);
            }
        }
    }

    private void onDisabled() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] onDisabled, number of handlers: " + locationHandlers.size());
        for (ILocationHandler handler : locationHandlers) {
            handler.onLocationProviderDisabled();
        }
    }

    /**
     * Only notifies; it neither removes requests nor clears the started flag, so updates keep
     * arriving if any provider still delivers.
     */
    private void onFailed() {
        Logger.LogI("[GPS] [LocationManagerLocationProvider] onFailed, number of handlers: " + locationHandlers.size());
        for (ILocationHandler handler : locationHandlers) {
            handler.onLocationProviderFailed();
        }
    }

    private static boolean isPassiveProvider(String provider) {
        // TextUtils.equals accepts null, so a null provider name is simply not passive.
        return TextUtils.equals(provider, LocationManager.PASSIVE_PROVIDER);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private class GnssStatusCallback extends GnssStatus.Callback {
        @Override
        public void onStarted() {
            startLocationUpdates();
        }

        @Override
        public void onStopped() {
            onFailed();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private class GpsStatusListener implements GpsStatus.Listener {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onGpsStatusChanged(int event) {
            Logger.LogI("[GPS] [LocationManagerLocationProvider] onGpsStatusChanged: " + dumpGpsEvent(event));
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    startLocationUpdates();
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    onFailed();
                    break;
            }
        }
    }

    /**
     * Turns a GPS event code into a name for log lines only; unknown codes give a placeholder.
     */
    private static String dumpGpsEvent(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:
                return "GPS_EVENT_STOPPED";
            case GpsStatus.GPS_EVENT_STARTED:
                return "GPS_EVENT_STARTED";
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                return "GPS_EVENT_FIRST_FIX";
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                return "GPS_EVENT_SATELLITE_STATUS";
            default:
                return "<UNKNOWN>";
        }
    }

    /**
     * Turns a provider status code into a name for log lines only; unknown codes give a
     * placeholder.
     */
    private static String dumpLocationStatus(int status) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                return "OUT_OF_SERVICE";
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                return "TEMPORARILY_UNAVAILABLE";
            case LocationProvider.AVAILABLE:
                return "AVAILABLE";
            default:
                return "<UNKNOWN>";
        }
    }
}
