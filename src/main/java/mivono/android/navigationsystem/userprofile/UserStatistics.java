package mivono.android.navigationsystem.userprofile;

/**
 * Totals over the user's recorded trips, as the profile service computes them.
 */
public class UserStatistics {
	private final double totalDistance;
	private final long totalTime;
	private final double maxSpeed;
	private final double averageSpeed;

	UserStatistics(double totalDistance, long totalTime, double maxSpeed, double averageSpeed) {
		this.totalDistance = totalDistance;
		this.totalTime = totalTime;
		this.maxSpeed = maxSpeed;
		this.averageSpeed = averageSpeed;
	}

	/** In kilometres. */
	public double getTotalDistance() { return totalDistance; }
	/** In seconds. */
	public long getTotalTime() { return totalTime; }
	/** In km/h. */
	public double getMaxSpeed() { return maxSpeed; }
	/** In km/h. */
	public double getAverageSpeed() { return averageSpeed; }
}
