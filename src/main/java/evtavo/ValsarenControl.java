package evtavo;

import android.content.Context;

import java.io.File;

/**
 * The navigation engine. The constructor starts it; the engine reports the outcome through the
 * ControlEventListener given there, on the thread it runs on.
 */
public class ValsarenControl {

	public interface ControlEventListener {
		void onControlInitialized();
		void onControlInitializationFailed(ControlInitializationError controlInitializationError);
		void onResourcesPreparationStarted();
		void onResourcesPreparationFinished();
		void onSettingsUpdated();
	}

	/**
	 * FromInt clamps an unknown value into range, like the enums of ValsarenSettings.
	 */
	public enum ControlInitializationError {
		Unknown(0),
		ResourcesInstallationFailed(1);

		public int ToInt() { return value;}
		public static ControlInitializationError FromInt(int value) {
			ControlInitializationError[] values = ControlInitializationError.values();
			return values[Math.max(Math.min(value, values.length - 1), 0)];
		}
		private ControlInitializationError(int value) {
			this.value = value;
		}

		private int value;
	}

	/**
	 * A WGS84 coordinate in degrees. Two coordinates are equal when both values are.
	 */
	public static class MapCoord {
		public double lat;
		public double lon;

		public MapCoord(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MapCoord)) return false;
			MapCoord other = (MapCoord) o;
			return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0;
		}

		@Override
		public int hashCode() {
			return Double.hashCode(lat) * 31 + Double.hashCode(lon);
		}

		/** Great-circle distance in metres. */
		public double getDistanceTo(MapCoord other) {
			double dLat = Math.toRadians(other.lat - lat);
			double dLon = Math.toRadians(other.lon - lon);
			double a = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(other.lat)) * Math.pow(Math.sin(dLon / 2), 2);
			return 2 * 6371000.0 * Math.asin(Math.sqrt(a));
		}
	}

	/**
	 * A place found by the engine's POI search.
	 */
	public static class PoiItem {
		public String name;
		public MapCoord location;

		public PoiItem(String name, MapCoord location) {
			this.name = name;
			this.location = location;
		}
	}

	// Navigation info, as HudDataConverter reads it ===================================================================

	public enum DirectionType { Start, Finish, Continue, Straight, TurnLeft, TurnRight, Roundabout }

	public enum RoadClass { Motorways, Other }

	public enum RoadUsage { Normal, Ramp }

	/**
	 * A road as the engine names it; name and number are never null.
	 */
	public static class RoadInfo {
		private final String name;
		private final String number;
		private final RoadClass roadClass;
		private final RoadUsage usage;

		public RoadInfo(String name, String number, RoadClass roadClass, RoadUsage usage) {
			this.name = name;
			this.number = number;
			this.roadClass = roadClass;
			this.usage = usage;
		}

		public String getName() { return name; }
		public String getNumber() { return number; }
		public RoadClass getRoadClass() { return roadClass; }
		public RoadUsage getUsage() { return usage; }
	}

	/**
	 * Where the driver is on the route and what comes next.
	 */
	public static class NavigationInfo {
		private final RoadInfo currentRoadInfo;
		private final RoadInfo nextRoadInfo;
		private final String motorwayExitNumber;
		private final DirectionType directionType;
		private final int roundAboutExitNumber;
		private final int distanceToDirectionInMeters;

		public NavigationInfo(RoadInfo currentRoadInfo, RoadInfo nextRoadInfo, String motorwayExitNumber,
				DirectionType directionType, int roundAboutExitNumber, int distanceToDirectionInMeters) {
			this.currentRoadInfo = currentRoadInfo;
			this.nextRoadInfo = nextRoadInfo;
			this.motorwayExitNumber = motorwayExitNumber;
			this.directionType = directionType;
			this.roundAboutExitNumber = roundAboutExitNumber;
			this.distanceToDirectionInMeters = distanceToDirectionInMeters;
		}

		public RoadInfo getCurrentRoadInfo() { return currentRoadInfo; }
		public RoadInfo getNextRoadInfo() { return nextRoadInfo; }
		public String getMotorwayExitNumber() { return motorwayExitNumber; }
		public DirectionType getDirectionType() { return directionType; }
		public int getRoundAboutExitNumber() { return roundAboutExitNumber; }
		public int getDistanceToDirectionInMeters() { return distanceToDirectionInMeters; }
	}

	// Saved places (issue 9) ==========================================================================================

	/**
	 * A postal address as the engine gives it; country is the ISO3 code.
	 */
	public static class Address {
		public String country;
		public String city;
		public String street;
		public String houseNumber;
	}

	private final ControlEventListener listener;
	private final String dataPath;
	private final long nativePointer;
	private ValsarenPrivateApi privateApi;

	public ValsarenControl(Context context, ControlEventListener listener) {
		this.listener = listener;
		dataPath = new File(context.getFilesDir(), "navigation").getAbsolutePath();
		nativePointer = init(dataPath);
	}

	public ValsarenPrivateApi getPrivateApi() {
		if (privateApi == null) {
			privateApi = new ValsarenPrivateApiImpl();
		}
		return privateApi;
	}

	public static native ValsarenSettings getSettings();

	/** Where the engine places the user, or null before the first fix. */
	public native MapCoord getCurrentPosition();

	/** The folder the engine keeps its map products in. */
	public native String getDownloadedProductsPath();

	/** Stops the engine and frees it. */
	public native void destroy();

	/** Starts the engine over its data folder; it answers through the callbacks below. */
	private native long init(String dataPath);

	// Engine callbacks ================================================================================================

	void onControlInitialized() { listener.onControlInitialized(); }

	void onControlInitializationFailed(int error) { listener.onControlInitializationFailed(ControlInitializationError.FromInt(error)); }

	void onResourcesPreparationStarted() { listener.onResourcesPreparationStarted(); }

	void onResourcesPreparationFinished() { listener.onResourcesPreparationFinished(); }

	void onSettingsUpdated() { listener.onSettingsUpdated(); }
}
