/*
 * Binds the private API to the engine: nearly every method is native, so the engine supplies its
 * body, and only getAdvertisementKey and setNmeaEnabled run Java first. getAdvertisementKey turns
 * the banner type into an int for the private native lookup. setNmeaEnabled updates the engine's
 * flag and then NavigationSystem, which swaps its location provider when the flag changes.
 */
package evtavo;

import mivono.android.navigationsystem.NavigationSystem;

/**
 * The engine's side of ValsarenPrivateApi.
 */
final class ValsarenPrivateApiImpl implements ValsarenPrivateApi {

	public native void reloadColorScheme();

	public native void startPoiSearch(PrivatePoiLookupCallback callback, String name, ValsarenControl.MapCoord location, PoiGroup poiGroup, int maxCount, double maxDistance);
	public native void startPoiSearchAlongTheRoute(PrivatePoiLookupCallback callback, String name, PoiGroup poiGroup, int maxCount, double maxDistanceToOriginalRoute);

	public native void makeScreenshot(ScreenshotCallback callback);

	/**
	 * The private native takes the plain int from ToInt, not the enum.
	 */
	public String getAdvertisementKey(AdBannerType adBannerType) { return GetAdvertisementKey(adBannerType.ToInt()); }
	public native String getGoogleApiKey();

	public native boolean isDrivingBuddyEnabled();
	public native boolean isSnappingDebugEnabled();
	public native boolean isNmeaEnabled();
	public native boolean isGpsFilterEnabled();
	public native boolean isOfflineTrackingEnabled();
	/** The engine keeps the flag; the SDK's location provider, which reads NMEA, is told too. */
	public void setNmeaEnabled(boolean currentValue) {
		SetNmeaEnabled(currentValue);
		// NavigationSystem.init must have run before this, because getInstance returns null until
		// then; passing the value already set leaves the provider as it is.
		NavigationSystem.getInstance().setNmeaEnabled(currentValue);
	}
	public native void setGpsFilterEnabled(boolean currentValue);
	public native void setSnappingDebugEnabled(boolean currentValue);
	public native void setGpsTrackingEnabled(boolean currentValue);
	public native void setOfflineTrackingEnabled(boolean currentValue);
	public native void setIgnoreAlternativesForShortRoutes(boolean mode);

	public native void saveCurrentTrack();

	public native void setApplicationVendorId(String vendorId);

	public native void shareMyRide(int secondsDuration, String token, boolean track, int radiusMeters, ValsarenControl.MapCoord[] points, ShareMyRideListener listener);

	private native String GetAdvertisementKey(int adBannerType);
	private native void SetNmeaEnabled(boolean currentValue);
}
