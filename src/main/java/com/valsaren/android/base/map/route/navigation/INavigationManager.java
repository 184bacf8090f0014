package com.valsaren.android.base.map.route.navigation;

/**
 * Guidance along the applied route.
 */
public interface INavigationManager {

    /** How much of the route is left; zeros without a route. */
    NavigationData getNavigationData();

    class NavigationData {
        private final int timeToDestinationInSeconds;
        private final int distanceToDestinationInMeters;

        public NavigationData(int timeToDestinationInSeconds, int distanceToDestinationInMeters) {
            this.timeToDestinationInSeconds = timeToDestinationInSeconds;
            this.distanceToDestinationInMeters = distanceToDestinationInMeters;
        }

        public int getTimeToDestinationInSeconds() {
            return timeToDestinationInSeconds;
        }

        public int getDistanceToDestinationInMeters() {
            return distanceToDestinationInMeters;
        }
    }
}
