/*
 * A source of fixes that NavigationSystem drives: it registers its handler, starts and stops
 * updates, and checks areLocationUpdatesStarted before replacing a provider.
 */
package mivono.android.navigationsystem;

import android.location.Location;

/**
 * A source of location fixes for the SDK.
 */
public interface ILocationProvider {
    void registerLocationHandler(ILocationHandler handler);

    void unregisterLocationHandler(ILocationHandler handler);

    void startLocationUpdates();

    void stopLocationUpdates();

    boolean areLocationUpdatesStarted();

    Location getLastKnownLocation();

    Location getCurrentLocation();
}
