package mivono.android.navigationsystem.userprofile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's recorded trips, newest first. The list follows the profile service: the
 * engine fills it after a sign-in and tells every change to the listeners.
 */
public class TripsManager {

	private final UserProfileManager manager;
	private final List<TripInfo> trips = new ArrayList<>();
	private final List<TripsListener> listeners = new CopyOnWriteArrayList<>();

	TripsManager(UserProfileManager manager) {
		this.manager = manager;
	}

	public void addListener(TripsListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TripsListener listener) {
		listeners.remove(listener);
	}

	public int getLoadedTripCount() {
		return trips.size();
	}

	public TripInfo getTrip(int index) {
		return trips.get(index);
	}

	/** Asks the service for the trip again; onTripsUpdated tells when it has come. */
	public void loadAdditionalTripData(int index) {
		manager.loadTrip(trips.get(index).getId());
	}

	/** Asks the service to delete the trip; onTripsRemoved tells when it is gone. */
	public void deleteTrip(int index) {
		manager.deleteTrip(trips.get(index).getId());
	}

	// Engine callbacks ================================================================================================

	void onTripsLoaded(TripInfo[] loaded) {
		for (TripsListener listener : listeners) listener.onTripsUpdateStarted();
		trips.clear();
		trips.addAll(Arrays.asList(loaded));
		for (TripsListener listener : listeners) listener.onTripsReloaded();
		for (TripsListener listener : listeners) listener.onAllTripsLoaded();
		for (TripsListener listener : listeners) listener.onTripsUpdateFinished();
	}

	void onTripLoaded(TripInfo trip) {
		int index = indexOf(trip.getId());
		if (index >= 0) {
			trips.set(index, trip);
			for (TripsListener listener : listeners) listener.onTripsUpdated(index, 1);
		}
	}

	void onTripDeleted(long id) {
		int index = indexOf(id);
		if (index >= 0) {
			trips.remove(index);
			for (TripsListener listener : listeners) listener.onTripsRemoved(index, 1);
		}
	}

	private int indexOf(long id) {
		for (int i = 0; i < trips.size(); i++) {
			if (trips.get(i).getId() == id) return i;
		}
		return -1;
	}
}
