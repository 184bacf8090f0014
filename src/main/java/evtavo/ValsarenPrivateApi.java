/*
 * Declares extra navigation operations: searching points of interest around a coordinate or along
 * the active route, taking screenshots, reading keys, switching debug and tracking options, and
 * sharing a ride. Results come back through callback objects rather than return values. The two
 * abstract callback classes each get their native handle from init() in their constructor and
 * expose native finalize and cancel methods. The enums hand their int codes to callers through
 * ToInt.
 */
package evtavo;

import android.graphics.Bitmap;

public interface ValsarenPrivateApi {
		
	void reloadColorScheme();
	
	/**
	 * Each constant's ToInt code equals its declaration position, from None at 0 to Meal at 5.
	 */
	public enum PoiGroup {
		None(0),
		PetrolStation(1),
		Parking(2),
		Restaurant(3),
		CafeBar(4),
		Meal(5);
		
		private PoiGroup(int value) {
			this.value = value;
		}
		public int ToInt() { return value;}
		private int value;
	}
	
	void startPoiSearch(PrivatePoiLookupCallback callback , String name, ValsarenControl.MapCoord location, PoiGroup poiGroup, int maxCount, double maxDistance);
	void startPoiSearchAlongTheRoute(PrivatePoiLookupCallback callback, String name, PoiGroup poiGroup, int maxCount, double maxDistanceToOriginalRoute);

	/**
	 * The constructor stores the handle that init() returns, so every subclass object has a native
	 * counterpart as soon as it exists. Subclasses must supply both abstract methods, and
	 * cancelLookup is the native way to stop a search.
	 */
	abstract public class PrivatePoiLookupCallback {
		private final long nativePointer;
		public abstract void onPoiLookupItemAdded(ValsarenControl.PoiItem item);
		public abstract void onPoiLookupFinished();
		public PrivatePoiLookupCallback() {
			nativePointer = init();
		}
		public native void finalize();
		public native void cancelLookup();
		private native long init();
	}
	
	void makeScreenshot(ScreenshotCallback callback);
	public interface ScreenshotCallback {
		void onMakeScreenshot(Bitmap screenshot);
	}
	
	String getAdvertisementKey(AdBannerType adBannerType);
	String getGoogleApiKey();
	
	boolean isDrivingBuddyEnabled();
	boolean isSnappingDebugEnabled();
	boolean isNmeaEnabled();
	boolean isGpsFilterEnabled();
	boolean isOfflineTrackingEnabled();
	void setNmeaEnabled(boolean currentValue);
	void setGpsFilterEnabled(boolean currentValue);
	void setSnappingDebugEnabled(boolean currentValue);
	void setGpsTrackingEnabled(boolean currentValue);
	void setOfflineTrackingEnabled(boolean currentValue);
	void setIgnoreAlternativesForShortRoutes(boolean mode);
	
	void saveCurrentTrack();
		
	void setApplicationVendorId(String vendorId);
	
	enum AdBannerType {
	    Small(0),
	    Medium(1),
		Large(2),
		Download(3);
		
		private AdBannerType(int value) {
			this.value = value;
		}
		public int ToInt() { return value;}
		private int value;
	}
	
	/**
	 * A plain holder filled by its constructor. All fields are public and mutable, and points
	 * keeps the array reference that was passed in rather than a copy.
	 */
	class ShareMyRideResponse {
		public ShareMyRideResponse(String iTrackingToken, int iShowTrack, int iRemaining, int iEta, ValsarenControl.MapCoord[] mapCoord) {
			trackingToken = iTrackingToken;
			showTrack = iShowTrack;
			remaining = iRemaining;
			eta = iEta;
			points = mapCoord;
		}
		public String trackingToken;
		public int showTrack;
		public int remaining;
		public int eta;	
		public ValsarenControl.MapCoord[] points;
	}
	
	/**
	 * Works like PrivatePoiLookupCallback: init() binds a native handle during construction, and
	 * finalize and cancelOperation are native.
	 */
	abstract class ShareMyRideListener {
		private final long nativePointer;
		
		public abstract void onResponse(ShareMyRideResponse response);
		public abstract void onFailure(String description);
		
		public native void finalize();
		public native void cancelOperation();
		
		public ShareMyRideListener() {
			nativePointer = init();
		}
		private native long init();
	}
	
	void shareMyRide(int secondsDuration, String token, boolean track, int radiusMeters, ValsarenControl.MapCoord[] points, ShareMyRideListener listener);
}
