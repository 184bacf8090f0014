package mivono.android.navigationsystem.userprofile;

/**
 * The profile of the signed-in user, or of this device while nobody is signed in. The setters
 * change it here only; update() sends it to the profile service and brings the service's copy
 * back, telling UserProfileManager's listeners when it has come.
 */
public class UserProfile {

	private final UserProfileManager manager;
	private String email = "";
	private String displayName = "";
	private String fullName = "";
	private boolean invisible;
	private boolean alertsEnabled;
	private int avatar;
	private int rank;
	private UserStatistics statistics = new UserStatistics(0, 0, 0, 0);
	private boolean updating;

	UserProfile(UserProfileManager manager) {
		this.manager = manager;
	}

	public String getEmail() { return email; }
	public String getDisplayName() { return displayName; }
	public String getFullName() { return fullName; }
	public boolean isInvisible() { return invisible; }
	public boolean isAlertsEnabled() { return alertsEnabled; }
	/** Index of the avatar picture the user chose. */
	public int getAvatar() { return avatar; }
	/** Place among all drivers by driving score, 1 being the best; 0 when not ranked. */
	public int getRank() { return rank; }
	public UserStatistics getStatistics() { return statistics; }
	public boolean isUpdating() { return updating; }

	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public void setFullName(String fullName) { this.fullName = fullName; }
	public void setInvisible(boolean invisible) { this.invisible = invisible; }
	public void setAlertsEnabled(boolean alertsEnabled) { this.alertsEnabled = alertsEnabled; }
	public void setAvatar(int avatar) { this.avatar = avatar; }

	public void update() {
		updating = true;
		manager.updateProfile(displayName, fullName, invisible, alertsEnabled, avatar);
	}

	// Engine callbacks ================================================================================================

	void onReceived(String email, String displayName, String fullName, boolean invisible, boolean alertsEnabled,
			int avatar, int rank, UserStatistics statistics) {
		this.email = email;
		this.displayName = displayName;
		this.fullName = fullName;
		this.invisible = invisible;
		this.alertsEnabled = alertsEnabled;
		this.avatar = avatar;
		this.rank = rank;
		this.statistics = statistics;
	}

	void onUpdateFinished() {
		updating = false;
	}
}
