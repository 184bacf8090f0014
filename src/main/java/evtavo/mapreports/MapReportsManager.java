package evtavo.mapreports;

/**
 * The map reports the user has sent: road events (accidents, road works, ...) and map errors,
 * newest first. The engine keeps them in step with the reports server.
 */
public class MapReportsManager {

	public static final class SentReport {
		/** What was reported, e.g. "Accident" or "Wrong speed limit". */
		public final String category;
		public final String comment;
		/** When it was sent, in ms since the epoch. */
		public final long time;

		public SentReport(String category, String comment, long time) {
			this.category = category;
			this.comment = comment;
			this.time = time;
		}
	}

	public native int getSentEventsCount();
	public native SentReport getSentEvent(int index);
	public native int getSentErrorsCount();
	public native SentReport getSentError(int index);
}
