package evtavo;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mivono.android.navigationsystem.ShadowNavigationSystem;
import mivono.android.navigationsystem.inappstore.ShadowInAppStoreManager;

/**
 * Stand-in for the native navigation engine (its library cannot be had here): a Robolectric
 * shadow of ValsarenControl's native methods. The engine starts over its data folder and answers
 * on the main looper; it fails to start when that folder cannot be made. For the HUD it computes
 * navigation info from each fix over a small road list, and keeps the map camera: a flat projection
 * around the map centre, turned by the rotation, at the zoom's metres per millimetre of screen (2D
 * and 3D project alike). Its automatic night is the sun below the horizon at the last fix's place and time; its map
 * schemes are day/night for car and pedestrian. Its router makes routes of straight legs, and it
 * keeps the images the app puts on the map. For search it looks addresses up in a small address list.
 */
@Implements(ValsarenControl.class)
public class ShadowValsarenControl {

    private static ValsarenSettings settings;

    @RealObject
    private ValsarenControl control;
    private String dataPath;
    private String productsPath;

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
                // Store: the engine's store starts its Play Billing bridge.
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
        return productsPath != null ? productsPath : new File(dataPath, "products").getAbsolutePath();
    }

    @Implementation
    protected void setDownloadedProductsPath(String path) {
        productsPath = path;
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

    private static final String[] MAP_SCHEMES = {"Day-Car", "Night-Car", "Day-Pedestrian", "Night-Pedestrian"};
    /** The engine's zoom range, in metres per millimetre of screen. */
    private static final float CLOSEST_ZOOM = 0.5f;
    private static final float FARTHEST_ZOOM = 500_000;
    private static final double MILLIMETRES_PER_INCH = 25.4;
    private static final double METERS_PER_DEGREE_LAT = 110540;
    private static final double METERS_PER_DEGREE_LON = 111320;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ValsarenControl.MapCoord mapCenter = new ValsarenControl.MapCoord(0, 0);
    private float mapZoom = 15;
    private float mapRotation;
    private boolean mapViewMode3D = true;
    private int viewWidth;
    private int viewHeight;
    private int viewDpi = 160;
    private String mapScheme = MAP_SCHEMES[0];
    private boolean night;
    private boolean cameraChangePosted;

    private void onFix(Location fix) {
        ValsarenControl.NavigationInfo info = navigationInfo(fix);
        mainHandler.post(() -> control.onNavigationInfoUpdated(info));
        if (isNightAt(fix) != night) {
            night = !night;
            boolean isNight = night;
            mainHandler.post(() -> control.onIsNightModeChanged(isNight));
        }
    }

    /**
     * Night while the sun is below the horizon (with refraction) at the fix's place and time:
     * declination from the day of the year, hour angle from the local solar time. Day without a fix.
     */
    static boolean isNightAt(Location fix) {
        if (fix == null) {
            return false;
        }
        double days = fix.getTime() / 86_400_000.0;
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (days % 365.2422 + 10) / 365.2422));
        double solarHours = (days % 1) * 24 + fix.getLongitude() / 15;
        double hourAngle = Math.toRadians(15 * (solarHours - 12));
        double latitude = Math.toRadians(fix.getLatitude());
        double sinElevation = Math.sin(latitude) * Math.sin(declination)
                + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle);
        return sinElevation < Math.sin(Math.toRadians(-0.833));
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
        mapZoom = Math.max(CLOSEST_ZOOM, Math.min(FARTHEST_ZOOM, zoom));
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

    @Implementation
    protected void setMapViewMode3D(boolean is3D) {
        mapViewMode3D = is3D;
        cameraChanged();
    }

    @Implementation
    public boolean isMapViewMode3D() {
        return mapViewMode3D;
    }

    @Implementation
    protected void setMapViewSize(int width, int height, int densityDpi) {
        viewWidth = width;
        viewHeight = height;
        viewDpi = densityDpi;
    }

    private double metersPerPixel() {
        return mapZoom * MILLIMETRES_PER_INCH / viewDpi;
    }

    @Implementation
    protected ValsarenControl.MapRectangle getBounds(ValsarenControl.MapCoord[] coords) {
        if (coords.length == 0) {
            return null;
        }
        double north = coords[0].lat, south = north, west = coords[0].lon, east = west;
        for (ValsarenControl.MapCoord coord : coords) {
            north = Math.max(north, coord.lat);
            south = Math.min(south, coord.lat);
            west = Math.min(west, coord.lon);
            east = Math.max(east, coord.lon);
        }
        return new ValsarenControl.MapRectangle(new ValsarenControl.MapCoord(north, west), new ValsarenControl.MapCoord(south, east));
    }

    /**
     * The zoom at which the rectangle, turned with the map, just fits the view rect; the camera
     * centre then moves so that the rectangle's centre shows at the view rect's centre.
     */
    @Implementation
    protected void fitBounds(ValsarenControl.MapRectangle bounds, Rect viewRect, boolean animated, float minZoom,
                             ValsarenControl.FitBoundsListener listener) {
        Rect rect = viewRect != null ? viewRect : new Rect(0, 0, viewWidth, viewHeight);
        boolean fitted = bounds != null && !rect.isEmpty();
        if (fitted) {
            ValsarenControl.MapCoord center = new ValsarenControl.MapCoord((bounds.topLeft.lat + bounds.bottomRight.lat) / 2,
                    (bounds.topLeft.lon + bounds.bottomRight.lon) / 2);
            double width = (bounds.bottomRight.lon - bounds.topLeft.lon) * METERS_PER_DEGREE_LON * Math.cos(Math.toRadians(center.lat));
            double height = (bounds.topLeft.lat - bounds.bottomRight.lat) * METERS_PER_DEGREE_LAT;
            double cos = Math.abs(Math.cos(Math.toRadians(mapRotation)));
            double sin = Math.abs(Math.sin(Math.toRadians(mapRotation)));
            double metersPerPixel = Math.max((width * cos + height * sin) / rect.width(), (width * sin + height * cos) / rect.height());
            double zoom = metersPerPixel * viewDpi / MILLIMETRES_PER_INCH;
            mapZoom = Math.max(CLOSEST_ZOOM, Math.min(FARTHEST_ZOOM, (float) Math.max(zoom, minZoom)));
            mapCenter = center;
            mapCenter = screenPointToMapCoord(new Point(viewWidth - rect.centerX(), viewHeight - rect.centerY()));
            cameraChanged();
        }
        mainHandler.post(() -> listener.onFinished(fitted));
    }

    @Implementation
    protected Point mapCoordToScreenPoint(ValsarenControl.MapCoord coord) {
        double east = (coord.lon - mapCenter.lon) * METERS_PER_DEGREE_LON * Math.cos(Math.toRadians(mapCenter.lat));
        double south = (mapCenter.lat - coord.lat) * METERS_PER_DEGREE_LAT;
        double r = Math.toRadians(mapRotation);
        return new Point((int) Math.round(viewWidth / 2.0 + (east * Math.cos(r) - south * Math.sin(r)) / metersPerPixel()),
                (int) Math.round(viewHeight / 2.0 + (east * Math.sin(r) + south * Math.cos(r)) / metersPerPixel()));
    }

    @Implementation
    protected ValsarenControl.MapCoord screenPointToMapCoord(Point point) {
        double x = (point.x - viewWidth / 2.0) * metersPerPixel();
        double y = (point.y - viewHeight / 2.0) * metersPerPixel();
        double r = Math.toRadians(mapRotation);
        double east = x * Math.cos(r) + y * Math.sin(r);
        double south = -x * Math.sin(r) + y * Math.cos(r);
        return new ValsarenControl.MapCoord(mapCenter.lat - south / METERS_PER_DEGREE_LAT,
                mapCenter.lon + east / (METERS_PER_DEGREE_LON * Math.cos(Math.toRadians(mapCenter.lat))));
    }

    @Implementation
    protected String[] getAvailableMapSchemes() {
        return MAP_SCHEMES.clone();
    }

    @Implementation
    protected String getCurrentMapScheme() {
        return mapScheme;
    }

    /** Only a scheme the engine has loads. */
    @Implementation
    protected void loadMapScheme(String name) {
        if (java.util.Arrays.asList(MAP_SCHEMES).contains(name)) {
            mapScheme = name;
        }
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
        double metersPerLon = METERS_PER_DEGREE_LON * Math.cos(Math.toRadians(lat0));
        double ex = ((Double) r[10] - lon0) * metersPerLon;
        double ey = ((Double) r[9] - lat0) * METERS_PER_DEGREE_LAT;
        double px = (lon - lon0) * metersPerLon;
        double py = (lat - lat0) * METERS_PER_DEGREE_LAT;
        double length = Math.hypot(ex, ey);
        double t = Math.max(0, Math.min(1, (px * ex + py * ey) / (length * length)));
        return new double[]{Math.hypot(px - t * ex, py - t * ey), (1 - t) * length};
    }

    // Routing =======================================================================================

    /** Routes are timed at 50 km/h, in m/s. */
    private static final double ROUTE_SPEED_MPS = 50 / 3.6;
    /** The route without toll roads bends off the middle of each straight leg by this share of it. */
    private static final double DETOUR_SHARE = 0.3;
    /** A leg is checked for motorways (toll roads) at this step, in metres. */
    private static final double TOLL_CHECK_STEP_METERS = 50;
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private ValsarenControl.MapCoord[] routePoints;
    private Runnable simulation;
    private final Map<Long, Object[]> mapElements = new LinkedHashMap<>();
    private long lastElementId;

    /**
     * Two routes from the user's position through the points as straight legs: the fastest, direct
     * one, which uses toll roads where it runs along a motorway, and one bent off every leg that
     * keeps off them. None without a position or points.
     */
    @Implementation
    protected void calculateRoute(ValsarenControl.MapCoord[] points, ValsarenControl.RoutingListener listener) {
        ValsarenControl.MapCoord from = getCurrentPosition();
        ValsarenControl.RouteInfo[] routes = new ValsarenControl.RouteInfo[0];
        if (from != null && points.length > 0) {
            ValsarenControl.MapCoord[] direct = new ValsarenControl.MapCoord[points.length + 1];
            direct[0] = from;
            System.arraycopy(points, 0, direct, 1, points.length);
            ValsarenControl.MapCoord[] detour = new ValsarenControl.MapCoord[2 * direct.length - 1];
            for (int i = 0; i < direct.length; i++) {
                detour[2 * i] = direct[i];
                if (i > 0) detour[2 * i - 1] = bend(direct[i - 1], direct[i]);
            }
            routes = new ValsarenControl.RouteInfo[]{route(ValsarenControl.RouteType.Fastest, direct, usesMotorway(direct)),
                    route(ValsarenControl.RouteType.WithoutTollRoads, detour, false)};
        }
        ValsarenControl.RouteInfo[] answer = routes;
        mainHandler.post(() -> listener.onRoutesCalculated(answer));
    }

    /** The route is driven: the POI search along the route learns it too. */
    @Implementation
    protected void applyRoute(ValsarenControl.RouteInfo route) {
        routePoints = route.points;
        ShadowValsarenPrivateApiImpl.setRoute(routePoints);
    }

    @Implementation
    protected void clearRoute() {
        stopRouteSimulation();
        routePoints = null;
        ShadowValsarenPrivateApiImpl.setRoute(null);
    }

    @Implementation
    protected int getTimeToDestinationInSeconds() {
        return routePoints == null ? -1 : (int) Math.round(length(restOfRoute()) / ROUTE_SPEED_MPS);
    }

    @Implementation
    protected int getDistanceToDestinationInMeters() {
        return routePoints == null ? -1 : (int) Math.round(length(restOfRoute()));
    }

    @Implementation
    protected ValsarenControl.MapCoord getRouteMarkerLocationOnTheRestOfTheRoute() {
        if (routePoints == null) return null;
        ValsarenControl.MapCoord[] rest = restOfRoute();
        return along(rest, length(rest) / 2);
    }

    /** The demo drive: a fix each second along the applied route at the route speed, from its start to its end. */
    @Implementation
    protected void startRouteSimulation() {
        if (routePoints == null || simulation != null) return;
        ValsarenControl.MapCoord[] route = routePoints;
        double total = length(route);
        simulation = new Runnable() {
            private int second;

            @Override
            public void run() {
                double meters = Math.min(total, second++ * ROUTE_SPEED_MPS);
                ValsarenControl.MapCoord at = along(route, meters);
                Location last = ShadowNavigationSystem.getLastLocation();
                Location fix = new Location("simulation");
                fix.setLatitude(at.lat);
                fix.setLongitude(at.lon);
                fix.setSpeed((float) ROUTE_SPEED_MPS);
                fix.setTime(last == null ? System.currentTimeMillis() : last.getTime() + 1000);
                ShadowNavigationSystem.receive(fix);
                if (meters < total) {
                    mainHandler.postDelayed(this, 1000);
                } else {
                    simulation = null;
                }
            }
        };
        mainHandler.post(simulation);
    }

    @Implementation
    protected void stopRouteSimulation() {
        if (simulation != null) {
            mainHandler.removeCallbacks(simulation);
            simulation = null;
        }
    }

    @Implementation
    protected boolean isRouteSimulationRunning() {
        return simulation != null;
    }

    @Implementation
    protected long addMapElement(ValsarenControl.MapCoord location, Bitmap image) {
        mapElements.put(++lastElementId, new Object[]{location, image});
        return lastElementId;
    }

    @Implementation
    protected void removeMapElement(long id) {
        mapElements.remove(id);
    }

    /** What the map shows besides the map: {MapCoord, Bitmap} per element, in the order added. */
    public List<Object[]> getMapElements() {
        return new ArrayList<>(mapElements.values());
    }

    private static ValsarenControl.RouteInfo route(ValsarenControl.RouteType type, ValsarenControl.MapCoord[] points, boolean tolls) {
        double length = length(points);
        return new ValsarenControl.RouteInfo(type, points, (int) Math.round(length), (int) Math.round(length / ROUTE_SPEED_MPS),
                tolls, along(points, length / 2));
    }

    /** The middle of the leg, moved to its left by a share of its length. */
    private static ValsarenControl.MapCoord bend(ValsarenControl.MapCoord a, ValsarenControl.MapCoord b) {
        double k = Math.cos(Math.toRadians((a.lat + b.lat) / 2));
        double dx = (b.lon - a.lon) * k;
        double dy = b.lat - a.lat;
        return new ValsarenControl.MapCoord((a.lat + b.lat) / 2 + DETOUR_SHARE * dx, (a.lon + b.lon) / 2 - DETOUR_SHARE * dy / k);
    }

    private static boolean usesMotorway(ValsarenControl.MapCoord[] points) {
        for (int i = 1; i < points.length; i++) {
            ValsarenControl.MapCoord[] leg = {points[i - 1], points[i]};
            for (double d = 0; d <= length(leg); d += TOLL_CHECK_STEP_METERS) {
                ValsarenControl.MapCoord p = along(leg, d);
                int road = nearestRoad(p.lat, p.lon);
                if (ROADS[road][2] == ValsarenControl.RoadClass.Motorways && distanceToRoad(road, p.lat, p.lon)[0] <= ON_ROAD_METERS) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The route from the point of it nearest the user on. */
    private ValsarenControl.MapCoord[] restOfRoute() {
        ValsarenControl.MapCoord at = getCurrentPosition();
        if (at == null) return routePoints;
        int next = 1;
        ValsarenControl.MapCoord nearest = routePoints[0];
        for (int i = 1; i < routePoints.length; i++) {
            ValsarenControl.MapCoord foot = foot(routePoints[i - 1], routePoints[i], at);
            if (greatCircle(foot, at) < greatCircle(nearest, at)) {
                nearest = foot;
                next = i;
            }
        }
        ValsarenControl.MapCoord[] rest = new ValsarenControl.MapCoord[routePoints.length - next + 1];
        rest[0] = nearest;
        System.arraycopy(routePoints, next, rest, 1, rest.length - 1);
        return rest;
    }

    /** The point of segment a-b nearest p, on a local flat projection. */
    private static ValsarenControl.MapCoord foot(ValsarenControl.MapCoord a, ValsarenControl.MapCoord b, ValsarenControl.MapCoord p) {
        double k = Math.cos(Math.toRadians(a.lat));
        double ex = (b.lon - a.lon) * k;
        double ey = b.lat - a.lat;
        double squared = ex * ex + ey * ey;
        double t = squared == 0 ? 0 : Math.max(0, Math.min(1, ((p.lon - a.lon) * k * ex + (p.lat - a.lat) * ey) / squared));
        return new ValsarenControl.MapCoord(a.lat + t * (b.lat - a.lat), a.lon + t * (b.lon - a.lon));
    }

    /** The point this many metres along the legs; the end when they are shorter. */
    private static ValsarenControl.MapCoord along(ValsarenControl.MapCoord[] points, double meters) {
        for (int i = 1; i < points.length; i++) {
            double leg = greatCircle(points[i - 1], points[i]);
            if (meters <= leg || i == points.length - 1) {
                double t = leg == 0 ? 0 : Math.min(1, meters / leg);
                return new ValsarenControl.MapCoord(points[i - 1].lat + t * (points[i].lat - points[i - 1].lat),
                        points[i - 1].lon + t * (points[i].lon - points[i - 1].lon));
            }
            meters -= leg;
        }
        return points[0];
    }

    private static double length(ValsarenControl.MapCoord[] points) {
        double length = 0;
        for (int i = 1; i < points.length; i++) length += greatCircle(points[i - 1], points[i]);
        return length;
    }

    /** Metres along the great circle (haversine). */
    private static double greatCircle(ValsarenControl.MapCoord a, ValsarenControl.MapCoord b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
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
    /** The countries the maps cover: ISO3 code, south, north, west, east, the store's product of the country's map (null: none). */
    private static final Object[][] COUNTRIES = {{"SWE", 55.0, 69.1, 10.9, 24.2, "map.se"}, {"GBR", 49.9, 60.9, -8.2, 1.8, null}};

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
                return new ValsarenControl.CountryInfo((String) c[0], ShadowInAppStoreManager.mapState((String) c[5]));
            }
        }
        return new ValsarenControl.CountryInfo(null, ValsarenControl.MapState.Missing);
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    @Resetter
    public static void reset() {
        settings = null;
    }
}
