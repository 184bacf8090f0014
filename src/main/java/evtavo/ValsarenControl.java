package evtavo;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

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

		/** Metres to other along the WGS84 ellipsoid. */
		public double getDistanceTo(MapCoord other) {
			float[] result = new float[1];
			android.location.Location.distanceBetween(lat, lon, other.lat, other.lon, result);
			return result[0];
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

	// Saved places ====================================================================================================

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
	public native void setDownloadedProductsPath(String path);

	/** Stops the engine and frees it; the SDK's location updates stop with it. */
	public void destroy() {
		NavigationSystem.getInstance().stopLocationUpdates();
		nativeDestroy();
	}

	private native void nativeDestroy();

	/** Starts the engine over its data folder; it answers through the callbacks below. */
	private native long init(String dataPath);

	// HUD and camera ==================================================================================================

	/**
	 * What the engine tells the HUD, on the main thread: navigation info after each location fix, every change of
	 * the map camera (centre, zoom, rotation or 2D/3D), and each turn of its automatic day/night (sun below or above
	 * the horizon where the user is).
	 */
	public interface HudEventsListener {
		void onNavigationInfoUpdated(NavigationInfo navigationInfo);
		void onMapCameraChanged();
		void onIsNightModeChanged(boolean isNight);
	}

	public enum RoadClass { Motorways, MainRoads, LocalRoads, Streets }

	public enum RoadUsage { Normal, Ramp, Roundabout }

	public enum DirectionType {
		Start, Continue, Straight, TurnLeft, TurnRight, KeepLeft, KeepRight, ExitLeft, ExitRight, Roundabout, UTurn, Finish
	}

	/**
	 * The style of a road-number shield: the country of the road and its class decide it.
	 */
	public static class RouteNumberScheme {
		public final String countryIso3Code;
		public final RoadClass roadClass;

		public RouteNumberScheme(String countryIso3Code, RoadClass roadClass) {
			this.countryIso3Code = countryIso3Code;
			this.roadClass = roadClass;
		}
	}

	/**
	 * A road as the engine knows it. Name and number are never null, but may be empty; class, usage and scheme are
	 * null for an unknown road.
	 */
	public static class RoadInfo {
		private final String name;
		private final String number;
		private final RoadClass roadClass;
		private final RoadUsage usage;
		private final RouteNumberScheme routeNumberScheme;

		public RoadInfo(String name, String number, RoadClass roadClass, RoadUsage usage, RouteNumberScheme routeNumberScheme) {
			this.name = name;
			this.number = number;
			this.roadClass = roadClass;
			this.usage = usage;
			this.routeNumberScheme = routeNumberScheme;
		}

		public String getName() { return name; }
		public String getNumber() { return number; }
		public RoadClass getRoadClass() { return roadClass; }
		public RoadUsage getUsage() { return usage; }
		public RouteNumberScheme getRouteNumberScheme() { return routeNumberScheme; }
	}

	/**
	 * The engine's view of the drive at the last fix: the road the user is on, the next manoeuvre ahead of them, the
	 * speed and the speed limit (0 where none applies).
	 */
	public static class NavigationInfo {
		private final RoadInfo currentRoadInfo;
		private final RoadInfo nextRoadInfo;
		private final String motorwayExitNumber;
		private final DirectionType directionType;
		private final int roundAboutExitNumber;
		private final int distanceToDirectionInMeters;
		private final int speedInKmH;
		private final int speedLimitInKmH;
		private final String countryIso3Code;

		public NavigationInfo(RoadInfo currentRoadInfo, RoadInfo nextRoadInfo, String motorwayExitNumber,
				DirectionType directionType, int roundAboutExitNumber, int distanceToDirectionInMeters, int speedInKmH,
				int speedLimitInKmH, String countryIso3Code) {
			this.currentRoadInfo = currentRoadInfo;
			this.nextRoadInfo = nextRoadInfo;
			this.motorwayExitNumber = motorwayExitNumber;
			this.directionType = directionType;
			this.roundAboutExitNumber = roundAboutExitNumber;
			this.distanceToDirectionInMeters = distanceToDirectionInMeters;
			this.speedInKmH = speedInKmH;
			this.speedLimitInKmH = speedLimitInKmH;
			this.countryIso3Code = countryIso3Code;
		}

		public RoadInfo getCurrentRoadInfo() { return currentRoadInfo; }
		public RoadInfo getNextRoadInfo() { return nextRoadInfo; }
		public String getMotorwayExitNumber() { return motorwayExitNumber; }
		public DirectionType getDirectionType() { return directionType; }
		public int getRoundAboutExitNumber() { return roundAboutExitNumber; }
		public int getDistanceToDirectionInMeters() { return distanceToDirectionInMeters; }
		public int getSpeedInKmH() { return speedInKmH; }
		public int getSpeedLimitInKmH() { return speedLimitInKmH; }
		public String getCountryIso3Code() { return countryIso3Code; }
	}

	private final java.util.List<HudEventsListener> hudEventsListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addHudEventsListener(HudEventsListener listener) {
		if (!hudEventsListeners.contains(listener)) {
			hudEventsListeners.add(listener);
		}
	}

	public void removeHudEventsListener(HudEventsListener listener) {
		hudEventsListeners.remove(listener);
	}

	/** Null before the engine has had a fix. */
	public native NavigationInfo getNavigationInfo();

	/** The address nearest to coord, or null where the engine's maps have nothing near. */
	public native Address getAddress(MapCoord coord);

	/**
	 * The map scale at the map centre, in metres of ground per millimetre of screen (15 is 1:15 000): a larger value
	 * shows more of the map.
	 */
	public native float getMapZoom();
	public native void setMapZoom(float zoom);

	/** Degrees clockwise by which the map is turned on screen; north points this way. */
	public native float getMapRotation();
	public native void setMapRotation(float rotation);

	public native MapCoord getMapCenter();
	public native void setMapCenter(MapCoord center);

	/** The kind of place a search record is; it decides how close the camera may come to it. */
	public enum RecordType { Unknown, CityCenter, CityType1, CityType2, CityType3, CityType4, CityType5, POI }

	/** A north-up rectangle on the map, by its north-west and south-east corners. */
	public static class MapRectangle {
		public final MapCoord topLeft;
		public final MapCoord bottomRight;

		public MapRectangle(MapCoord topLeft, MapCoord bottomRight) {
			this.topLeft = topLeft;
			this.bottomRight = bottomRight;
		}
	}

	/** Told on the main thread when a fit is done: false when there was nothing to fit. */
	public interface FitBoundsListener {
		void onFinished(boolean finished);
	}

	/** The smallest rectangle holding every coordinate; null for none. */
	public native MapRectangle getBounds(MapCoord[] coords);

	/**
	 * Moves the camera so that bounds fills viewRect (the whole map view when null), keeping the rotation; the zoom
	 * comes no closer than minZoom (-1: no limit).
	 */
	public native void fitBounds(MapRectangle bounds, Rect viewRect, boolean animated, float minZoom, FitBoundsListener listener);

	/** The camera looks straight down (2D) or tilted over the map ahead (3D). */
	public native void setMapViewMode3D(boolean is3D);
	public native boolean isMapViewMode3D();

	/** The map view tells the engine its size in pixels and its density: the map centre is the view's centre. */
	public native void setMapViewSize(int width, int height, int densityDpi);

	/** The map coordinate under a pixel of the map view, and back (null where the map does not show it). */
	public native MapCoord screenPointToMapCoord(Point point);
	public native Point mapCoordToScreenPoint(MapCoord coord);

	/** The map colour schemes the engine has, the one it draws with, and a switch to another by name. */
	public native String[] getAvailableMapSchemes();
	public native String getCurrentMapScheme();
	public native void loadMapScheme(String name);

	void onIsNightModeChanged(boolean isNight) {
		for (HudEventsListener listener : hudEventsListeners) {
			listener.onIsNightModeChanged(isNight);
		}
	}

	void onNavigationInfoUpdated(NavigationInfo navigationInfo) {
		for (HudEventsListener listener : hudEventsListeners) {
			listener.onNavigationInfoUpdated(navigationInfo);
		}
	}

	void onMapCameraChanged() {
		for (HudEventsListener listener : hudEventsListeners) {
			listener.onMapCameraChanged();
		}
	}

	// Routing ================================================================================================

	public enum RouteType { Fastest, WithoutTollRoads }

	/**
	 * A route the engine has calculated from the user's position: the points it runs through, its length and time,
	 * whether it uses toll roads, and the point its balloon stands on.
	 */
	public static class RouteInfo {
		public final RouteType type;
		public final MapCoord[] points;
		public final int lengthInMeters;
		public final int timeInSeconds;
		public final boolean hasTollRoads;
		public final MapCoord balloonLocation;

		public RouteInfo(RouteType type, MapCoord[] points, int lengthInMeters, int timeInSeconds, boolean hasTollRoads,
				MapCoord balloonLocation) {
			this.type = type;
			this.points = points;
			this.lengthInMeters = lengthInMeters;
			this.timeInSeconds = timeInSeconds;
			this.hasTollRoads = hasTollRoads;
			this.balloonLocation = balloonLocation;
		}
	}

	public interface RoutingListener {
		/** On the main thread: the alternatives, fastest first; none when no route could be made. */
		void onRoutesCalculated(RouteInfo[] alternatives);
	}

	/** Calculates routes from the user's position through the points, ending at the last. */
	public native void calculateRoute(MapCoord[] points, RoutingListener listener);

	/** The route to guide along: the engine draws it and measures what is left of it from each fix. */
	public native void applyRoute(RouteInfo route);

	public native void clearRoute();

	/** Time and length of the rest of the applied route; -1 without a route. */
	public native int getTimeToDestinationInSeconds();
	public native int getDistanceToDestinationInMeters();

	/** Halfway along the rest of the applied route; null without a route. */
	public native MapCoord getRouteMarkerLocationOnTheRestOfTheRoute();

	/** The demo route: the engine drives the applied route from its start, as if the user drove it. */
	public native void startRouteSimulation();
	public native void stopRouteSimulation();
	public native boolean isRouteSimulationRunning();

	/** Draws the image on the map, its bottom centre at the location; returns the element's id. */
	public native long addMapElement(MapCoord location, android.graphics.Bitmap image);
	public native void removeMapElement(long id);
	// Search ==========================================================================================================

	/** What an address record names: a city, a street, or one house on a street. */
	public enum AddressRecordType { City, Street, House }

	/** An address the engine's maps hold: its text, position, kind and postal parts. */
	public static class AddressRecord {
		public final String name;
		public final MapCoord location;
		public final AddressRecordType type;
		public final Address address;

		public AddressRecord(String name, MapCoord location, AddressRecordType type, Address address) {
			this.name = name;
			this.location = location;
			this.type = type;
			this.address = address;
		}
	}

	/** The state of the engine's map of a country: installed, being installed, or not there. */
	public enum MapState { Installed, Installing, Missing }

	/**
	 * The country a point lies in; iso3Code is null where the engine's maps have no country. mapState
	 * is that of the engine's map there.
	 */
	public static class CountryInfo {
		public final String iso3Code;
		public final MapState mapState;

		public CountryInfo(String iso3Code, MapState mapState) {
			this.iso3Code = iso3Code;
			this.mapState = mapState;
		}
	}

	/** The addresses whose text holds every word of text, nearest to near first, at most maxCount. */
	public native AddressRecord[] searchAddresses(String text, MapCoord near, int maxCount);

	public native CountryInfo getCountryInfo(MapCoord coord);

	// Engine callbacks ================================================================================================

	void onControlInitialized() { listener.onControlInitialized(); }

	void onControlInitializationFailed(int error) { listener.onControlInitializationFailed(ControlInitializationError.FromInt(error)); }

	void onResourcesPreparationStarted() { listener.onResourcesPreparationStarted(); }

	void onResourcesPreparationFinished() { listener.onResourcesPreparationFinished(); }

	void onSettingsUpdated() { listener.onSettingsUpdated(); }
}
