package evtavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the native navigation engine's private API (its library cannot be had here): a
 * Robolectric shadow that keeps the debug and tracking flags set through it, searches POIs in the
 * small list below, draws a plain map picture and answers share-my-ride from the points given.
 * No advertisement keys are configured in the engine, so the app falls back to its own. Every
 * answer comes on the main looper.
 */
@Implements(ValsarenPrivateApiImpl.class)
public class ShadowValsarenPrivateApiImpl {

    /** Speed the share-my-ride ETA assumes, in metres per second (50 km/h). */
    private static final double SHARE_SPEED_MPS = 50 / 3.6;

    /** category id, name, latitude, longitude, address: places around Stockholm's centre. */
    private static final Object[][] POIS = {
            {7311, "City Petrol", 59.3325, 18.0570, "Kungsgatan 12"},
            {7311, "Harbour Petrol", 59.3200, 18.0800, "Skeppsbron 40"},
            {7369, "Central Parking", 59.3310, 18.0590, "Vasagatan 7"},
            {7369, "Old Town Parking", 59.3245, 18.0700, "Slottsbacken 2"},
            {7315, "Bistro Norr", 59.3350, 18.0630, "Drottninggatan 60"},
            {7315, "Harbour Grill", 59.3210, 18.0780, "Skeppsbron 12"},
            {9376, "Corner Cafe", 59.3305, 18.0612, "Klarabergsgatan 3"},
            {9376, "Park Cafe", 59.3420, 18.0550, "Tegnerlunden 1"},
            {7314, "Station Hotel", 59.3315, 18.0575, "Vasagatan 15"},
            {7321, "City Hospital", 59.3500, 18.0350, "Sankt Eriksgatan 100"},
    };

    /** Category ids per PoiGroup.ToInt(); None (0) takes every category. */
    private static final int[][] GROUP_CATEGORIES = {{}, {7311}, {7369}, {7315}, {9376}, {7315, 9376}};

    /** Points of the route being driven; the route stand-in hands them on. Null: no route. */
    private static ValsarenControl.MapCoord[] route;

    private final Map<String, Boolean> flags = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void setRoute(ValsarenControl.MapCoord[] points) {
        route = points;
    }

    @Resetter
    public static void reset() {
        route = null;
    }

    @Implementation protected boolean isDrivingBuddyEnabled() { return flags.getOrDefault("DrivingBuddy", false); }
    @Implementation protected boolean isSnappingDebugEnabled() { return flags.getOrDefault("SnappingDebug", false); }
    @Implementation protected boolean isNmeaEnabled() { return flags.getOrDefault("Nmea", false); }
    @Implementation protected boolean isGpsFilterEnabled() { return flags.getOrDefault("GpsFilter", false); }
    @Implementation protected boolean isOfflineTrackingEnabled() { return flags.getOrDefault("OfflineTracking", false); }
    @Implementation protected void SetNmeaEnabled(boolean currentValue) { flags.put("Nmea", currentValue); }
    @Implementation protected void setGpsFilterEnabled(boolean currentValue) { flags.put("GpsFilter", currentValue); }
    @Implementation protected void setSnappingDebugEnabled(boolean currentValue) { flags.put("SnappingDebug", currentValue); }
    @Implementation protected void setGpsTrackingEnabled(boolean currentValue) { flags.put("GpsTracking", currentValue); }
    @Implementation protected void setOfflineTrackingEnabled(boolean currentValue) { flags.put("OfflineTracking", currentValue); }
    @Implementation protected void setIgnoreAlternativesForShortRoutes(boolean mode) { flags.put("IgnoreAlternativesForShortRoutes", mode); }

    @Implementation protected String GetAdvertisementKey(int adBannerType) { return ""; }
    @Implementation protected String getGoogleApiKey() { return ""; }

    /** Items of the group whose name holds the text, within maxDistance metres, nearest first. */
    @Implementation
    protected void startPoiSearch(ValsarenPrivateApi.PrivatePoiLookupCallback callback, String name,
                                  ValsarenControl.MapCoord location, ValsarenPrivateApi.PoiGroup poiGroup,
                                  int maxCount, double maxDistance) {
        stream(callback, find(name, poiGroup, maxCount, maxDistance, new ValsarenControl.MapCoord[]{location}));
    }

    /**
     * Items within the distance of a route point, in the order the route passes them; the item's
     * distance is the one to the route. Without a route the search finishes with no items.
     */
    @Implementation
    protected void startPoiSearchAlongTheRoute(ValsarenPrivateApi.PrivatePoiLookupCallback callback, String name,
                                               ValsarenPrivateApi.PoiGroup poiGroup, int maxCount,
                                               double maxDistanceToOriginalRoute) {
        stream(callback, find(name, poiGroup, maxCount, maxDistanceToOriginalRoute,
                route == null ? new ValsarenControl.MapCoord[0] : route));
    }

    /**
     * The map area is the screen: a plain picture of its size in the day or night land colour,
     * with the user's position as a dot in the middle once the engine has one.
     */
    @Implementation
    protected void makeScreenshot(ValsarenPrivateApi.ScreenshotCallback callback) {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ValsarenControl.getSettings().isNight() ? 0xFF1E2633 : 0xFFE8E4D8);
        if (mivono.android.navigationsystem.ShadowNavigationSystem.getLastLocation() != null) {
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(Color.BLUE);
            canvas.drawCircle(metrics.widthPixels / 2f, metrics.heightPixels / 2f, 12 * metrics.density, dot);
        }
        main.post(() -> callback.onMakeScreenshot(bitmap));
    }

    /**
     * Tracks the ride under the token given, or a new one; the remaining distance runs along the
     * points, the ETA (seconds) at 50 km/h. A ride with no time left is over and is not shared.
     */
    @Implementation
    protected void shareMyRide(int secondsDuration, String token, boolean track, int radiusMeters,
                               ValsarenControl.MapCoord[] points, ValsarenPrivateApi.ShareMyRideListener listener) {
        ShadowShareMyRideListener operation = Shadow.extract(listener);
        main.post(() -> {
            if (operation.cancelled) return;
            if (points == null || points.length == 0) {
                listener.onFailure("No position to share");
                return;
            }
            if (secondsDuration <= 0) {
                listener.onFailure("The ride is over");
                return;
            }
            double remaining = 0;
            for (int i = 1; i < points.length; i++) remaining += points[i - 1].getDistanceTo(points[i]);
            String trackingToken = token == null || token.isEmpty() ? UUID.randomUUID().toString() : token;
            listener.onResponse(new ValsarenPrivateApi.ShareMyRideResponse(trackingToken, track ? 1 : 0,
                    (int) Math.round(remaining), (int) Math.round(remaining / SHARE_SPEED_MPS), points));
        });
    }

    private static List<ValsarenControl.PoiItem> find(String name, ValsarenPrivateApi.PoiGroup poiGroup, int maxCount,
                                                      double maxDistance, ValsarenControl.MapCoord[] near) {
        int[] categories = GROUP_CATEGORIES[poiGroup.ToInt()];
        List<Object[]> found = new ArrayList<>(); // {PoiItem, index of the nearest point}
        for (Object[] poi : POIS) {
            int category = (Integer) poi[0];
            String poiName = (String) poi[1];
            if (categories.length > 0 && Arrays.stream(categories).noneMatch(c -> c == category)) continue;
            if (name != null && !poiName.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            ValsarenControl.MapCoord at = new ValsarenControl.MapCoord((Double) poi[2], (Double) poi[3]);
            int best = -1;
            double bestDistance = Double.MAX_VALUE;
            for (int i = 0; i < near.length; i++) {
                double d = near[i].getDistanceTo(at);
                if (d < bestDistance) {
                    best = i;
                    bestDistance = d;
                }
            }
            if (best < 0 || bestDistance > maxDistance) continue;
            found.add(new Object[]{new ValsarenControl.PoiItem(poiName, at, category, (String) poi[4], bestDistance), best});
        }
        found.sort(Comparator.comparingInt((Object[] f) -> (Integer) f[1])
                .thenComparingDouble(f -> ((ValsarenControl.PoiItem) f[0]).distance));
        return found.stream().limit(Math.max(0, maxCount)).map(f -> (ValsarenControl.PoiItem) f[0])
                .collect(Collectors.toList());
    }

    /** One item per main-looper turn, then the end; a cancelled lookup hears nothing more. */
    private void stream(ValsarenPrivateApi.PrivatePoiLookupCallback callback, List<ValsarenControl.PoiItem> items) {
        ShadowPoiLookupCallback lookup = Shadow.extract(callback);
        for (ValsarenControl.PoiItem item : items) {
            main.post(() -> {
                if (!lookup.cancelled) callback.onPoiLookupItemAdded(item);
            });
        }
        main.post(() -> {
            if (!lookup.cancelled) callback.onPoiLookupFinished();
        });
    }

    /** The engine's handle of a POI lookup: cancelLookup stops its items and its end. */
    @Implements(ValsarenPrivateApi.PrivatePoiLookupCallback.class)
    public static class ShadowPoiLookupCallback {
        boolean cancelled;

        @Implementation protected long init() { return 1; }
        @Implementation protected void cancelLookup() { cancelled = true; }
        @Implementation public void finalize() { }
    }

    /** The engine's handle of a share-my-ride request: cancelOperation drops its answer. */
    @Implements(ValsarenPrivateApi.ShareMyRideListener.class)
    public static class ShadowShareMyRideListener {
        boolean cancelled;

        @Implementation protected long init() { return 1; }
        @Implementation protected void cancelOperation() { cancelled = true; }
        @Implementation public void finalize() { }
    }
}
