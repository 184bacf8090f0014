package mivono.android.navigationsystem.userprofile;

/**
 * Changes of the trip list held by TripsManager, told on the main thread. Positions are indexes
 * into that list.
 */
public interface TripsListener {
	void onTripsReloaded();
	void onAllTripsLoaded();
	void onTripsUpdateStarted();
	void onTripsUpdateFinished();
	void onTripsAdded(int from, int count);
	void onTripsUpdated(int from, int count);
	void onTripsRemoved(int from, int count);
}
