package mivono.android.navigationsystem.userprofile;

/**
 * How a request to the profile service ended.
 */
public enum RequestResult {
	Success(0),
	Failed(1),
	WrongCredentials(2),
	AlreadyRegistered(3),
	NotRegistered(4),
	InvalidEmail(5),
	InvalidPassword(6),
	NotLoggedIn(7);

	public int ToInt() { return value;}
	/**
	 * Clamped like the enums of ValsarenSettings.
	 */
	public static RequestResult FromInt(int value) {
		RequestResult[] values = RequestResult.values();
		return values[Math.max(Math.min(value, values.length - 1), 0)];
	}
	private RequestResult(int value) {
		this.value = value;
	}

	private int value;
}
