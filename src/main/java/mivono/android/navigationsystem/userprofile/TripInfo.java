/*
 * Holds one trip's values as they are given to its package-private constructor and hands them out
 * through plain getters, with no conversion or checking, so units and ranges are whatever the
 * caller supplied. Only code in this package can build a TripInfo or the nested EventsStatistics,
 * which groups the trip's three counts of score-lowering events.
 */
package mivono.android.navigationsystem.userprofile;

import java.util.Date;

import evtavo.ValsarenControl;

/**
 * One recorded trip of the user.
 */
public class TripInfo {

	/**
	 * How often the driver did what lowers the score during the trip.
	 */
	public static class EventsStatistics {
		public final int speeding;
		public final int harshBraking;
		public final int harshAcceleration;

		/**
		 * Package-private like TripInfo's constructor, so the counts can only be set from within
		 * this package.
		 */
		EventsStatistics(int speeding, int harshBraking, int harshAcceleration) {
			this.speeding = speeding;
			this.harshBraking = harshBraking;
			this.harshAcceleration = harshAcceleration;
		}
	}

	private final long id;
	private final Date startDate;
	private final long duration;
	private final double distance;
	private final double maxSpeed;
	private final double averageSpeed;
	private final double score;
	private final ValsarenControl.MapCoord startLocation;
	private final ValsarenControl.MapCoord endLocation;
	private final ValsarenControl.Address startAddress;
	private final ValsarenControl.Address endAddress;
	private final EventsStatistics eventsStatistics;

	/**
	 * Here each location is followed by its address (start location, start address, end location,
	 * end address), while the fields list both locations first; swapping the two MapCoord or the
	 * two Address arguments would still compile but store the wrong ends of the trip.
	 */
	TripInfo(long id, Date startDate, long duration, double distance, double maxSpeed, double averageSpeed,
			double score, ValsarenControl.MapCoord startLocation, ValsarenControl.Address startAddress,
			ValsarenControl.MapCoord endLocation, ValsarenControl.Address endAddress, EventsStatistics eventsStatistics) {
		this.id = id;
		this.startDate = startDate;
		this.duration = duration;
		this.distance = distance;
		this.maxSpeed = maxSpeed;
		this.averageSpeed = averageSpeed;
		this.score = score;
		this.startLocation = startLocation;
		this.startAddress = startAddress;
		this.endLocation = endLocation;
		this.endAddress = endAddress;
		this.eventsStatistics = eventsStatistics;
	}

	public long getId() { return id; }
	public Date getStartDate() { return startDate; }
	/** In milliseconds. */
	public long getDuration() { return duration; }
	/** In metres. */
	public double getDistance() { return distance; }
	/** In km/h. */
	public double getMaxSpeed() { return maxSpeed; }
	/** In km/h. */
	public double getAverageSpeed() { return averageSpeed; }
	/** From 0 to 1; negative while the service is still analysing the trip. */
	public double getScore() { return score; }
	public ValsarenControl.MapCoord getStartLocation() { return startLocation; }
	public ValsarenControl.MapCoord getEndLocation() { return endLocation; }
	public ValsarenControl.Address getStartAddress() { return startAddress; }
	public ValsarenControl.Address getEndAddress() { return endAddress; }
	/**
	 * Returns the one EventsStatistics given to the constructor; its fields are final, so it
	 * cannot change after the trip is built.
	 */
	public EventsStatistics getEventsStatistics() { return eventsStatistics; }
}
