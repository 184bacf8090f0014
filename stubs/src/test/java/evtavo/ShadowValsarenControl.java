package evtavo;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mivono.android.navigationsystem.ShadowNavigationSystem;
import mivono.android.navigationsystem.inappstore.ShadowInAppStoreManager;

/**
 * Stand-in for the native navigation engine (its library cannot be had here): a Robolectric
 * shadow of ValsarenControl's native methods. The engine starts over its data folder and answers
 * on the main looper; it fails to start when that folder cannot be made. For the HUD it computes
 * navigation info from each fix over a small road list, and keeps the map camera;
 * for search it looks addresses up in a small address list.
 */
@Implements(ValsarenControl.class)
public class ShadowValsarenControl {

    private static ValsarenSettings settings;

    @RealObject
    private ValsarenControl control;
    private String dataPath;

    @Implementation
    protected long init(String dataPath) {
        // A new engine: its settings store and route start empty (Robolectric runs no @Resetter of these shadows).
        reset();
        ShadowValsarenPrivateApiImpl.reset();
        this.dataPath = dataPath;
        ShadowNavigationSystem.addLocationListener(this::onFix);
        File folder = new File(dataPath);
        boolean ready = folder.isDirectory() || folder.mkdirs();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                // Store (issue 10): the engine's store starts its Play Billing bridge.
                ShadowInAppStoreManager.startStore();
                control.onResourcesPreparationStarted();
                control.onResourcesPreparationFinished();
                control.onControlInitialized();
            } else {
                control.onControlInitializationFailed(ValsarenControl.ControlInitializationError.ResourcesInstallationFailed.ToInt());
            }
        });
        return 1;
    }

    @Implementation
    protected static ValsarenSettings getSettings() {
        if (settings == null) {
            settings = new ValsarenSettings();
        }
        return settings;
    }

    @Implementation
    protected ValsarenControl.MapCoord getCurrentPosition() {
        Location fix = ShadowNavigationSystem.getLastLocation();
        return fix == null ? null : new ValsarenControl.MapCoord(fix.getLatitude(), fix.getLongitude());
    }

    @Implementation
    protected String getDownloadedProductsPath() {
        return new File(dataPath, "products").getAbsolutePath();
    }

    @Implementation
    protected void nativeDestroy() {
    }

    // HUD and camera ==================================================================================

    /**
     * The road network: name, number, class, usage, speed limit in km/h (0: none), country, city,
     * start and end (lat, lon), then the manoeuvre at the end: direction, exit number and the road
     * it leads to (-1: none).
     */
    private static final Object[][] ROADS = {
            {"Sveavägen", "", ValsarenControl.RoadClass.MainRoads, ValsarenControl.RoadUsage.Normal, 50, "SWE", "Stockholm",
                    59.3420, 18.0560, 59.3340, 18.0610, ValsarenControl.DirectionType.TurnLeft, "", 1},
            {"Kungsgatan", "", ValsarenControl.RoadClass.LocalRoads, ValsarenControl.RoadUsage.Normal, 40, "SWE", "Stockholm",
                    59.3340, 18.0610, 59.3360, 18.0720, ValsarenControl.DirectionType.Continue, "", -1},
            {"Drottninggatan", "", ValsarenControl.RoadClass.Streets, ValsarenControl.RoadUsage.Normal, 0, "SWE", "Stockholm",
                    59.3310, 18.0660, 59.3355, 18.0625, ValsarenControl.DirectionType.Continue, "", -1},
            {"Essingeleden", "E4", ValsarenControl.RoadClass.Motorways, ValsarenControl.RoadUsage.Normal, 70, "SWE", "Stockholm",
                    59.3400, 18.0000, 59.3130, 18.0080, ValsarenControl.DirectionType.ExitRight, "161", 4},
            {"Södra länken", "75", ValsarenControl.RoadClass.Motorways, ValsarenControl.RoadUsage.Normal, 70, "SWE", "Stockholm",
                    59.3130, 18.0080, 59.3000, 18.0700, ValsarenControl.DirectionType.Continue, "", -1},
            {"London Orbital", "M25", ValsarenControl.RoadClass.Motorways, ValsarenControl.RoadUsage.Normal, 113, "GBR", "London",
                    51.6800, -0.1000, 51.6850, -0.0300, ValsarenControl.DirectionType.ExitLeft, "25", 6},
            {"Great Cambridge Road", "A10", ValsarenControl.RoadClass.MainRoads, ValsarenControl.RoadUsage.Normal, 64, "GBR", "London",
                    51.6850, -0.0300, 51.6500, -0.0600, ValsarenControl.DirectionType.Continue, "", -1},
    };
    /** A fix farther than this from every road is on no known road. */
    private static final double ON_ROAD_METERS = 150;
    private static final double ADDRESS_METERS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ValsarenControl.MapCoord mapCenter = new ValsarenControl.MapCoord(0, 0);
    private float mapZoom = 15;
    private float mapRotation;
    private boolean cameraChangePosted;

    private void onFix(Location fix) {
        ValsarenControl.NavigationInfo info = navigationInfo(fix);
        mainHandler.post(() -> control.onNavigationInfoUpdated(info));
    }

    @Implementation
    protected ValsarenControl.NavigationInfo getNavigationInfo() {
        Location fix = ShadowNavigationSystem.getLastLocation();
        return fix == null ? null : navigationInfo(fix);
    }

    @Implementation
    protected ValsarenControl.Address getAddress(ValsarenControl.MapCoord coord) {
        int road = nearestRoad(coord.lat, coord.lon);
        if (distanceToRoad(road, coord.lat, coord.lon)[0] > ADDRESS_METERS) {
            return null;
        }
        Object[] r = ROADS[road];
        ValsarenControl.Address address = new ValsarenControl.Address();
        address.street = ((String) r[0]).isEmpty() ? (String) r[1] : (String) r[0];
        address.city = (String) r[6];
        address.country = (String) r[5];
        return address;
    }

    @Implementation
    protected float getMapZoom() {
        return mapZoom;
    }

    @Implementation
    protected void setMapZoom(float zoom) {
        mapZoom = zoom;
        cameraChanged();
    }

    @Implementation
    protected float getMapRotation() {
        return mapRotation;
    }

    @Implementation
    protected void setMapRotation(float rotation) {
        mapRotation = rotation;
        cameraChanged();
    }

    @Implementation
    protected ValsarenControl.MapCoord getMapCenter() {
        return new ValsarenControl.MapCoord(mapCenter.lat, mapCenter.lon);
    }

    @Implementation
    protected void setMapCenter(ValsarenControl.MapCoord center) {
        mapCenter = new ValsarenControl.MapCoord(center.lat, center.lon);
        cameraChanged();
    }

    /** The engine reports camera moves once per frame: many calls before it draws make one report. */
    private void cameraChanged() {
        if (!cameraChangePosted) {
            cameraChangePosted = true;
            mainHandler.post(() -> {
                cameraChangePosted = false;
                control.onMapCameraChanged();
            });
        }
    }

    /** The road nearest the fix, how far along it the next manoeuvre is, the fix's speed. */
    private static ValsarenControl.NavigationInfo navigationInfo(Location fix) {
        int speed = Math.round(fix.getSpeed() * 3.6f);
        int road = nearestRoad(fix.getLatitude(), fix.getLongitude());
        double[] distance = distanceToRoad(road, fix.getLatitude(), fix.getLongitude());
        Object[] r = ROADS[road];
        if (distance[0] > ON_ROAD_METERS) {
            return new ValsarenControl.NavigationInfo(noRoad(), noRoad(), "", ValsarenControl.DirectionType.Continue, 0, 0,
                    speed, 0, (String) r[5]);
        }
        int next = (Integer) r[13];
        return new ValsarenControl.NavigationInfo(roadInfo(road), next < 0 ? noRoad() : roadInfo(next), (String) r[12],
                (ValsarenControl.DirectionType) r[11], 0, (int) Math.round(distance[1]), speed, (Integer) r[4], (String) r[5]);
    }

    private static ValsarenControl.RoadInfo roadInfo(int road) {
        Object[] r = ROADS[road];
        String number = (String) r[1];
        ValsarenControl.RoadClass roadClass = (ValsarenControl.RoadClass) r[2];
        return new ValsarenControl.RoadInfo((String) r[0], number, roadClass, (ValsarenControl.RoadUsage) r[3],
                number.isEmpty() ? null : new ValsarenControl.RouteNumberScheme((String) r[5], roadClass));
    }

    private static ValsarenControl.RoadInfo noRoad() {
        return new ValsarenControl.RoadInfo("", "", null, null, null);
    }

    private static int nearestRoad(double lat, double lon) {
        int nearest = 0;
        for (int i = 1; i < ROADS.length; i++) {
            if (distanceToRoad(i, lat, lon)[0] < distanceToRoad(nearest, lat, lon)[0]) {
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Metres from the point to the road's segment, and from the point's foot on the segment to the
     * segment's end, on a local flat projection.
     */
    private static double[] distanceToRoad(int road, double lat, double lon) {
        Object[] r = ROADS[road];
        double lat0 = (Double) r[7];
        double lon0 = (Double) r[8];
        double metersPerLon = 111320 * Math.cos(Math.toRadians(lat0));
        double ex = ((Double) r[10] - lon0) * metersPerLon;
        double ey = ((Double) r[9] - lat0) * 110540;
        double px = (lon - lon0) * metersPerLon;
        double py = (lat - lat0) * 110540;
        double length = Math.hypot(ex, ey);
        double t = Math.max(0, Math.min(1, (px * ex + py * ey) / (length * length)));
        return new double[]{Math.hypot(px - t * ex, py - t * ey), (1 - t) * length};
    }

    // Search ==========================================================================================

    /** The engine's address index: kind, street, house number, city, country, lat, lon. */
    private static final Object[][] ADDRESSES = {
            {ValsarenControl.AddressRecordType.City, "", "", "Stockholm", "SWE", 59.3293, 18.0686},
            {ValsarenControl.AddressRecordType.Street, "Drottninggatan", "", "Stockholm", "SWE", 59.3330, 18.0640},
            {ValsarenControl.AddressRecordType.House, "Drottninggatan", "60", "Stockholm", "SWE", 59.3350, 18.0630},
            {ValsarenControl.AddressRecordType.Street, "Cafégatan", "", "Stockholm", "SWE", 59.3380, 18.0520},
            {ValsarenControl.AddressRecordType.House, "Cafégatan", "4", "Stockholm", "SWE", 59.3378, 18.0528},
            {ValsarenControl.AddressRecordType.Street, "Hornsgatan", "", "Stockholm", "SWE", 59.3190, 18.0600},
            {ValsarenControl.AddressRecordType.House, "Hornsgatan", "10", "Stockholm", "SWE", 59.3197, 18.0650},
            {ValsarenControl.AddressRecordType.City, "", "", "London", "GBR", 51.5074, -0.1278},
            {ValsarenControl.AddressRecordType.Street, "Baker Street", "", "London", "GBR", 51.5226, -0.1571},
    };
    /** The countries the maps cover: ISO3 code, south, north, west, east. */
    private static final Object[][] COUNTRIES = {{"SWE", 55.0, 69.1, 10.9, 24.2}, {"GBR", 49.9, 60.9, -8.2, 1.8}};

    /** Matching ignores case and accents, as the engine's search does: "cafe" finds "Cafégatan". */
    @Implementation
    protected ValsarenControl.AddressRecord[] searchAddresses(String text, ValsarenControl.MapCoord near, int maxCount) {
        String[] words = fold(text).trim().split("\\s+");
        List<ValsarenControl.AddressRecord> found = new ArrayList<>();
        for (Object[] a : ADDRESSES) {
            ValsarenControl.Address address = new ValsarenControl.Address();
            address.street = (String) a[1];
            address.houseNumber = (String) a[2];
            address.city = (String) a[3];
            address.country = (String) a[4];
            String name = address.street.isEmpty() ? address.city
                    : address.houseNumber.isEmpty() ? address.street : address.street + " " + address.houseNumber;
            String haystack = fold(name + " " + address.city);
            if (Arrays.stream(words).allMatch(haystack::contains)) {
                found.add(new ValsarenControl.AddressRecord(name, new ValsarenControl.MapCoord((Double) a[5], (Double) a[6]),
                        (ValsarenControl.AddressRecordType) a[0], address));
            }
        }
        found.sort(Comparator.comparingDouble(r -> r.location.getDistanceTo(near)));
        return found.stream().limit(Math.max(0, maxCount)).toArray(ValsarenControl.AddressRecord[]::new);
    }

    @Implementation
    protected ValsarenControl.CountryInfo getCountryInfo(ValsarenControl.MapCoord coord) {
        for (Object[] c : COUNTRIES) {
            if (coord.lat >= (Double) c[1] && coord.lat <= (Double) c[2] && coord.lon >= (Double) c[3] && coord.lon <= (Double) c[4]) {
                return new ValsarenControl.CountryInfo((String) c[0]);
            }
        }
        return new ValsarenControl.CountryInfo(null);
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    @Resetter
    public static void reset() {
        settings = null;
    }
}
