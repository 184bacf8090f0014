package mivono.android.navigationsystem.userprofile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's account on the profile service. The engine does each request and answers on the
 * main thread: through the RequestListener given with it, and by telling the UserProfileListeners
 * when the profile or the session has changed.
 */
public class UserProfileManager {

	public interface RequestListener {
		void onRequestFinished(RequestResult result);
	}

	public interface UserProfileListener {
		void onProfileUpdateFinished(RequestResult result);
		void onLoggedIn();
		void onLoggedOut();
	}

	public interface UsersTableListener {
		void onUsersTableReceived(RankedUser[] users);
	}

	/**
	 * One row of the drivers' table.
	 */
	public static class RankedUser {
		public final int rank;
		public final String displayName;
		public final double score;

		RankedUser(int rank, String displayName, double score) {
			this.rank = rank;
			this.displayName = displayName;
			this.score = score;
		}
	}

	private final List<UserProfileListener> listeners = new CopyOnWriteArrayList<>();
	private final UserProfile userProfile = new UserProfile(this);
	private final TripsManager tripsManager = new TripsManager(this);

	public UserProfileManager() {
		init();
	}

	/** Never null: while nobody is signed in it holds what this device has recorded. */
	public UserProfile getUserProfile() {
		return userProfile;
	}

	/** Null while nobody is signed in. */
	public TripsManager getTripsManager() {
		return isLoggedIn() ? tripsManager : null;
	}

	public void addUserProfileListener(UserProfileListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUserProfileListener(UserProfileListener listener) {
		listeners.remove(listener);
	}

	public native boolean isLoggedIn();
	public native void logIn(String email, String password, RequestListener listener);
	public native void signUp(String email, String password, RequestListener listener);
	public native void logInWithFacebook(String token, RequestListener listener);
	public native void signUpWithFacebook(String token, RequestListener listener);
	public native void logOut(RequestListener listener);
	public native void deleteAccount(String password, RequestListener listener);
	public native void changePassword(String oldPassword, String newPassword, RequestListener listener);
	public native void requestUsersTable(UsersTableListener listener);

	/** Loads the profile of the session the engine has kept, if any. */
	private native void init();
	native void updateProfile(String displayName, String fullName, boolean invisible, boolean alertsEnabled, int avatar);
	native void loadTrip(long tripId);
	native void deleteTrip(long tripId);

	// Engine callbacks ================================================================================================

	void onRequestFinished(RequestListener listener, int result) { listener.onRequestFinished(RequestResult.FromInt(result)); }

	void onUsersTableReceived(UsersTableListener listener, RankedUser[] users) { listener.onUsersTableReceived(users); }

	void onProfileReceived(String email, String displayName, String fullName, boolean invisible, boolean alertsEnabled,
			int avatar, int rank, UserStatistics statistics) {
		userProfile.onReceived(email, displayName, fullName, invisible, alertsEnabled, avatar, rank, statistics);
	}

	void onProfileUpdateFinished(int result) {
		userProfile.onUpdateFinished();
		for (UserProfileListener listener : listeners) listener.onProfileUpdateFinished(RequestResult.FromInt(result));
	}

	void onLoggedIn() { for (UserProfileListener listener : listeners) listener.onLoggedIn(); }

	void onLoggedOut() { for (UserProfileListener listener : listeners) listener.onLoggedOut(); }

	void onTripsLoaded(TripInfo[] trips) { tripsManager.onTripsLoaded(trips); }

	void onTripLoaded(TripInfo trip) { tripsManager.onTripLoaded(trip); }

	void onTripDeleted(long tripId) { tripsManager.onTripDeleted(tripId); }
}
