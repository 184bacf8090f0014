package evtavo;

import android.content.Context;

import java.io.File;

import mivono.android.navigationsystem.NavigationSystem;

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
	}

	/**
	 * A place found by the engine's POI search: its category id (see POICategory), address text
	 * and distance in metres from the point searched around, or from the route.
	 */
	public static class PoiItem {
		public String name;
		public MapCoord location;
		public int categoryId;
		public String address;
		public double distance;

		public PoiItem(String name, MapCoord location, int categoryId, String address, double distance) {
			this.name = name;
			this.location = location;
			this.categoryId = categoryId;
			this.address = address;
			this.distance = distance;
		}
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

	/** The folder the engine keeps its data in: the current user's slot. */
	public String getDataPath() {
		return dataPath;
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

	/** Stops the engine and frees it; the SDK's location updates stop with it. */
	public void destroy() {
		NavigationSystem.getInstance().stopLocationUpdates();
		nativeDestroy();
	}

	private native void nativeDestroy();

	/** Starts the engine over its data folder; it answers through the callbacks below. */
	private native long init(String dataPath);

	// Engine callbacks ================================================================================================

	void onControlInitialized() { listener.onControlInitialized(); }

	void onControlInitializationFailed(int error) { listener.onControlInitializationFailed(ControlInitializationError.FromInt(error)); }

	void onResourcesPreparationStarted() { listener.onResourcesPreparationStarted(); }

	void onResourcesPreparationFinished() { listener.onResourcesPreparationFinished(); }

	void onSettingsUpdated() { listener.onSettingsUpdated(); }
}
