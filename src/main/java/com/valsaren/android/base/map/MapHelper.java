/*
 * Turns map coordinates into camera states (zoom, rotation, center) and moves the camera to fit
 * them, keeping the target inside the part of the map view that padding leaves free. Coordinates
 * are projected to screen points through the control and boxed. The box is measured against a view
 * rectangle built from the map view size, the shared map-fragment padding and this helper's own
 * base plus extra padding, then turned back into a coordinate and a zoom. setValsarenControl and
 * setMapView must be called first: most paths return null or do nothing without them, and the
 * sdkZoomTo overloads read the control without a null check. LocationGroup caches a computed state
 * beside its coordinates, and setMapState later applies a stored state to a control.
 */
package com.valsaren.android.base.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.valsaren.android.base.common.logs.LOG;
import com.valsaren.android.base.hud.controllers.HudModeInfo;

import java.util.ArrayList;
import java.util.List;

import evtavo.ValsarenControl;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue"})
public class MapHelper {

    // Lower zoom bound passed to fitBounds when no record type is given; POI also maps to it.
    private static final float DEFAULT_MIN_ZOOM_LEVEL = 15f;

    // setPadding sets the base part and the per-side setters set the extra part; every calculation
    // uses their sum through the getPadding accessors.
    private int mBasePaddingLeft = 0;
    private int mBasePaddingRight = 0;
    private int mBasePaddingTop = 0;
    private int mBasePaddingBottom = 0;
    private int mExtraPaddingLeft = 0;
    private int mExtraPaddingRight = 0;
    private int mExtraPaddingTop = 0;
    private int mExtraPaddingBottom = 0;
    // Used for projection and camera changes; most methods return null or do nothing while it is
    // null, but the sdkZoomTo overloads require it.
    private ValsarenControl mValsarenControl;
    // Only its width and height are read, to size the view rectangle; while it is null no view
    // rectangle or multi-point state is produced.
    private View mMapView;
    // Receives true after each fitBounds started by sdkZoomTo; may be null.
    private FinishZoomListener finishZoomListener;

    // Applies a stored state and touches only the properties that differ from the live camera, so
    // unchanged values cause no update; a null control or state makes it a no-op.
    public static void setMapState(ValsarenControl valsarenControl, MapState mapState) {
        if (valsarenControl == null) {
            return;
        }
        if (mapState == null) {
            return;
        }
        float zoom = mapState.zoom;
        float rotation = mapState.rotation;
        ValsarenControl.MapCoord location = mapState.location;
        if (zoom != valsarenControl.getMapZoom()) {
            valsarenControl.setMapZoom(zoom);
        }
        if (rotation != valsarenControl.getMapRotation()) {
            valsarenControl.setMapRotation(rotation);
        }
        if (!valsarenControl.getMapCenter().equals(location)) {
            valsarenControl.setMapCenter(location);
        }
    }

    // The overloads below reduce their arguments to a bounds rectangle: a single coordinate
    // becomes a one-element list, a list is boxed by the control's getBounds, and a record type
    // becomes a lower zoom bound through getMinZoomLevel. Omitted options default to animated,
    // ignore3D false and DEFAULT_MIN_ZOOM_LEVEL.
    public void sdkZoomTo(LocationGroup location) {
        sdkZoomTo(location.locationList);
    }

    public void sdkZoomTo(LocationGroup location, ValsarenControl.RecordType type) {
        sdkZoomTo(location.locationList, getMinZoomLevel(type));
    }

    public void sdkZoomTo(LocationGroup location, float minZoomLevel) {
        sdkZoomTo(location.locationList, minZoomLevel);
    }

    public void sdkZoomTo(LocationGroup location, boolean isAnimation, boolean ignore3D, ValsarenControl.RecordType type) {
        sdkZoomTo(location.locationList, isAnimation, ignore3D, getMinZoomLevel(type));
    }

    public void sdkZoomTo(List<ValsarenControl.MapCoord> locationList) {
        sdkZoomTo(locationList, true, DEFAULT_MIN_ZOOM_LEVEL);
    }

    public void sdkZoomTo(List<ValsarenControl.MapCoord> locationList, float minZoomLevel) {
        sdkZoomTo(locationList, true, minZoomLevel);
    }

    public void sdkZoomTo(ValsarenControl.MapCoord location) {
        sdkZoomTo(location, true);
    }

    public void sdkZoomTo(ValsarenControl.MapCoord location, boolean isAnimation) {
        List<ValsarenControl.MapCoord> locationList = new ArrayList<>();
        locationList.add(location);
        sdkZoomTo(locationList, isAnimation, DEFAULT_MIN_ZOOM_LEVEL);
    }

    public void sdkZoomTo(ValsarenControl.MapCoord location, boolean isAnimation, ValsarenControl.RecordType type) {
        List<ValsarenControl.MapCoord> locationList = new ArrayList<>();
        locationList.add(location);
        sdkZoomTo(locationList, isAnimation, getMinZoomLevel(type));
    }

    // Unlike the overload below, this one passes ignore3D as false.
    public void sdkZoomTo(List<ValsarenControl.MapCoord> locationList, boolean isAnimation, float minZoomLevel) {
        ValsarenControl.MapCoord[] locationArray = new ValsarenControl.MapCoord[locationList.size()];
        locationList.toArray(locationArray);
        ValsarenControl.MapRectangle bounds = mValsarenControl.getBounds(locationArray);
        sdkZoomTo(bounds, isAnimation, false, minZoomLevel);
    }

    public void sdkZoomTo(List<ValsarenControl.MapCoord> locationList, boolean isAnimation, boolean ignore3D, float minZoomLevel) {
        ValsarenControl.MapCoord[] locationArray = new ValsarenControl.MapCoord[locationList.size()];
        locationList.toArray(locationArray);
        ValsarenControl.MapRectangle bounds = mValsarenControl.getBounds(locationArray);
        sdkZoomTo(bounds, isAnimation, ignore3D, minZoomLevel);
    }

    public void sdkZoomTo(ValsarenControl.MapRectangle bounds) {
        sdkZoomTo(bounds, true, false, DEFAULT_MIN_ZOOM_LEVEL);
    }

    public void sdkZoomTo(ValsarenControl.MapRectangle bounds, float minZoomLevel) {
        sdkZoomTo(bounds, true, false, minZoomLevel);
    }

    // Fits the bounds into the padded view rectangle. The lower zoom bound is only handed over for
    // animated moves; an instant move gets -1. The completion callback forwards true to the
    // listener, whatever value it receives.
    public void sdkZoomTo(ValsarenControl.MapRectangle bounds, boolean isAnimation, boolean ignore3D, float minZoomLevel) {
        Rect rect = generateViewRect();
        // 3D mode is switched off before each fit.
        mValsarenControl.setMapViewMode3D(false);
        mValsarenControl.fitBounds(
                bounds, rect, isAnimation,
                isAnimation ? minZoomLevel : -1f,
                finished -> notificationZoomListener(true)
        );
    }

    // Maps a record type to the lower zoom bound passed to fitBounds; a type without a case keeps
    // 2.
    private float getMinZoomLevel(ValsarenControl.RecordType type) {
        float minZoom = 2;
        switch (type) {
            case Unknown:
                minZoom = 7;
                break;
            case CityCenter:
                minZoom = 7;
                break;
            case CityType1:
                minZoom = 150;
                break;
            case CityType2:
                minZoom = 26;
                break;
            case CityType3:
                minZoom = 20;
                break;
            case CityType4:
                minZoom = 12;
                break;
            case CityType5:
                minZoom = 7;
                break;
            case POI:
                minZoom = DEFAULT_MIN_ZOOM_LEVEL;
                break;
        }
        return minZoom;
    }

    public void setFinishZoomListener(FinishZoomListener listener) {
        finishZoomListener = listener;
    }

    // A null listener makes this a no-op.
    public void notificationZoomListener(boolean finished) {
        if (finishZoomListener != null) {
            finishZoomListener.onFinishZoom(finished);
        }
    }

    public LocationGroup createLocationGroup(ValsarenControl.MapCoord location) {
        return createLocationGroup(location, false);
    }

    // Stores the location, then computes its state from the current camera, forwarding
    // ignoreBlocking to the single-point createMapState.
    public LocationGroup createLocationGroup(ValsarenControl.MapCoord location, boolean ignoreBlocking) {
        LocationGroup locationGroup = new LocationGroup();
        locationGroup.setLocation(location);
        saveMapStateTo(locationGroup, ignoreBlocking);
        return locationGroup;
    }

    public LocationGroup createLocationGroup(List<ValsarenControl.MapCoord> locations) {
        LocationGroup locationGroup = new LocationGroup();
        locationGroup.setLocations(locations);
        saveMapStateTo(locationGroup, false);
        return locationGroup;
    }

    public void saveMapStateTo(LocationGroup group) {
        saveMapStateTo(group, false);
    }

    // One location takes the single-point path, where ignoreBlocking applies. Any other count,
    // including none, takes the list path, which returns null for an empty list, so the group's
    // state becomes null.
    public void saveMapStateTo(LocationGroup group, boolean ignoreBlocking) {
        if (group == null) {
            return;
        }
        List<ValsarenControl.MapCoord> locations = group.locationList;
        MapState state;
        if (locations.size() == 1) {
            ValsarenControl.MapCoord location = locations.get(0);
            state = createMapState(location, ignoreBlocking);
        } else {
            state = createMapState(locations);
        }
        group.mapState = state;
    }

    // Finds the camera that fits all locations into the padded view. It projects them to screen
    // points, boxes them, turns them around the box center, compares the box with the view
    // rectangle, and derives the new zoom and center. It returns null when the view, control or
    // locations are missing, the list is empty, no location projects, or the view rectangle is
    // empty. A single location goes to the point version with ignoreBlocking false.
    public final MapState createMapState(List<ValsarenControl.MapCoord> locations) {
        if (mMapView == null || locations == null || locations.size() <= 0 || mValsarenControl == null) {
            return null;
        }
        if (locations.size() == 1) {
            return createMapState(locations.get(0));
        }
        // Locations whose projection is null are dropped, so the box can come from fewer points
        // than given; if none remain, generateRect returns null.
        Point[] points = generatePoints(locations);
        boolean isBadMapCenter = false;
        Rect rect = generateRect(points);
        Rect viewRect = generateViewRect();
        if (rect == null) {
            return null;
        }
        // All points share an x here (a y below), so the box has no width. It is grown one pixel
        // on each side, giving width 2, so the fit factor does not divide by zero, and the state
        // is flagged as having an unreliable center.
        if (rect.right - rect.left <= 0) {
            rect.left = rect.left - 1;
            rect.right = rect.right + 1;
            isBadMapCenter = true;
        }
        if (rect.bottom - rect.top <= 0) {
            rect.top = rect.top - 1;
            rect.bottom = rect.bottom + 1;
            isBadMapCenter = true;
        }
        // After the widening the box cannot be empty, so this catches a view rectangle that
        // padding has squeezed to nothing.
        if (viewRect == null || viewRect.isEmpty() || rect.isEmpty()) {
            return null;
        }
        Point boxCenter = getCenterPoint(rect);
        // Points are turned around the box center by the negated map rotation before the box is
        // rebuilt; the resulting state carries rotation 0.
        float initialEntityBearing = -mValsarenControl.getMapRotation();
        double initialEntityBearingInRadians = Math.toRadians(initialEntityBearing);
        rotatePoints(points, boxCenter, initialEntityBearingInRadians);
        rect = generateRect(points);
        if (rect == null) {
            return null;
        }
        // The rebuilt box can lose the widening (points on one spot stay on one spot when turned),
        // so it is widened the same way.
        if (rect.width() <= 0) {
            rect.inset(-1, 0);
        }
        if (rect.height() <= 0) {
            rect.inset(0, -1);
        }
        // The smaller of the two view/box ratios is used, so both dimensions fit. Example: a
        // 1000x800 view and a 250x100 box give min(8, 4) = 4, so a current zoom of 20 becomes 20 /
        // 4 = 5 in the state.
        float scaleFactor = getFactor(rect, viewRect);
        // The center comes from the box before turning, which the rotation leaves fixed; the
        // padding offset is divided by the factor before converting back to a coordinate.
        modifyPoint(boxCenter, scaleFactor);
        ValsarenControl.MapCoord location = mValsarenControl.screenPointToMapCoord(boxCenter);
        MapState mapState = createMapState(mValsarenControl.getMapZoom() / scaleFactor, 0f, location);
        // isBadMapCenter is already true when snapped to GPS; otherwise it takes the
        // degenerate-box flag.
        if (mapState != null && !mapState.isBadMapCenter) {
            mapState.isBadMapCenter = isBadMapCenter;
        }
        return mapState;
    }

    public MapState createMapState(ValsarenControl.MapCoord location) {
        return createMapState(location, false);
    }

    /** The live camera, to be stored and set back later with setMapState. */
    public MapState createCurrentMapState() {
        return createMapState(mValsarenControl.getMapZoom(), mValsarenControl.getMapRotation(), mValsarenControl.getMapCenter());
    }

    // Snapped to GPS gives zoom 1, the current rotation and the location as given. With
    // ignoreBlocking, the current zoom and rotation are kept and the point is shifted by the full
    // padding offset. Otherwise rotation becomes 0 and the scale factor equals the current zoom,
    // so the stored zoom is zoom / zoom = 1 and the offset is divided by the zoom.
    public MapState createMapState(ValsarenControl.MapCoord location, boolean ignoreBlocking) {
        if (mValsarenControl == null) {
            return null;
        }
        if (HudModeInfo.isSnappedToGps()) {
            return createMapState(1f, mValsarenControl.getMapRotation(), location);
        }
        float zoomLevel = mValsarenControl.getMapZoom();
        float rotation;
        float scaleFactor = 1f;
        if (ignoreBlocking) {
            rotation = mValsarenControl.getMapRotation();
        } else {
            rotation = 0f;
            scaleFactor = zoomLevel;
        }

        Point point = mValsarenControl.mapCoordToScreenPoint(location);
        Point scaledPoint = new Point(point.x, point.y);
        modifyPoint(scaledPoint, scaleFactor);

        // When the shift is zero, for example with equal opposite paddings, the given coordinate
        // is kept rather than converted back through the integer screen point.
        return createMapState(zoomLevel / scaleFactor, rotation, point.equals(scaledPoint) ? location : mValsarenControl.screenPointToMapCoord(scaledPoint));
    }

    private int getMapLeft() {
        if (mMapView == null) {
            return 0;
        }
        // Half of the shared map-fragment padding sum goes on each side: a horizontal sum of 100
        // on a 1080-wide view gives left 50 and right 1030.
        return MapFragment.MapPadding.horizontalSum() / 2;
    }

    private int getMapTop() {
        if (mMapView == null) {
            return 0;
        }
        return MapFragment.MapPadding.verticalSum() / 2;
    }

    private int getMapRight() {
        return mMapView == null ? 0 : mMapView.getWidth() - MapFragment.MapPadding.horizontalSum() / 2;
    }

    private int getMapBottom() {
        return mMapView == null ? 0 : mMapView.getHeight() - MapFragment.MapPadding.verticalSum() / 2;
    }

    private int getMapWidth() {
        return mMapView == null ? 0 : mMapView.getWidth() - MapFragment.MapPadding.horizontalSum();
    }

    private int getMapHeight() {
        return mMapView == null ? 0 : mMapView.getHeight() - MapFragment.MapPadding.verticalSum();
    }

    private void modifyRectLeftSide(Rect mapRect) {
        mapRect.left += getPaddingLeft();
    }

    private void modifyRect(Rect viewRect) {
        viewRect.bottom -= getPaddingBottom();
        viewRect.right -= getPaddingRight();
        viewRect.left += getPaddingLeft();
        viewRect.top += getPaddingTop();
    }

    private void modifyPoint(Point point) {
        modifyPoint(point, 1f);
    }

    private void modifyPoint(Point point, float scaleFactor) {
        // Moves the point by half the difference between opposite paddings, divided by
        // scaleFactor. With left 100, right 20 and factor 1, x decreases by 40. The halving is
        // integer division, and the compound assignment truncates the float result back to int.
        point.x -= ((getPaddingLeft() - getPaddingRight()) / 2) / scaleFactor;
        point.y -= ((getPaddingTop() - getPaddingBottom()) / 2) / scaleFactor;
    }

    // Returns null without a control or list; otherwise an array of only the non-null projections.
    private Point[] generatePoints(List<ValsarenControl.MapCoord> locations) {
        if (mValsarenControl != null && locations != null) {
            List<Point> points = new ArrayList<>();
            for (ValsarenControl.MapCoord location : locations) {
                Point point = mValsarenControl.mapCoordToScreenPoint(location);
                if (point != null) {
                    points.add(point);
                }
            }
            Point[] pointsArray = new Point[points.size()];
            points.toArray(pointsArray);
            return pointsArray;
        }
        return null;
    }

    // Right and bottom take the largest coordinates, so points sharing an x give width 0; a null
    // or empty array gives null.
    private Rect generateRect(Point[] points) {
        if (points != null && points.length > 0) {
            int left = points[0].x;
            int right = points[0].x;
            int top = points[0].y;
            int bottom = points[0].y;

            for (Point point : points) {
                left = Math.min(point.x, left);
                top = Math.min(point.y, top);
                right = Math.max(point.x, right);
                bottom = Math.max(point.y, bottom);
            }

            return new Rect(left, top, right, bottom);
        }
        return null;
    }

    private void rotatePoints(Point[] points, Point center, double angle) {
        for (Point point : points) {
            rotatePoint(point, center, angle);
        }
    }

    // Rotates the point around center by angle radians, writes the result back into the point, and
    // truncates it toward zero.
    private void rotatePoint(Point point, Point center, double angle) {
        int x = point.x;
        int y = point.y;
        int cx = center.x;
        int cy = center.y;
        point.x = ((int) ((x - cx) * Math.cos(angle) - (y - cy) * Math.sin(angle) + cx));
        point.y = ((int) ((x - cx) * Math.sin(angle) + (y - cy) * Math.cos(angle) + cy));
    }

    private static float getFactor(Rect rect, Rect viewRect) {
        return Math.min((float) viewRect.height() / (float) rect.height(), (float) viewRect.width() / (float) rect.width());
    }

    private Point getCenterPoint(Rect rect) {
        return new Point(rect.centerX(), rect.centerY());
    }

    // Each state records the padded view rectangle at creation time and starts flagged as a bad
    // center while snapped to GPS.
    private MapState createMapState(float zoom, float rotation, ValsarenControl.MapCoord coord) {
        MapState mapState = new MapState();
        mapState.isBadMapCenter = HudModeInfo.isSnappedToGps();
        mapState.zoom = zoom;
        mapState.location = coord;
        mapState.rotation = rotation;
        mapState.viewRect = generateViewRect();
        return mapState;
    }

    // Returns null without a map view. Otherwise it takes the view bounds, removes half the shared
    // padding on each side, then removes this helper's padding on each side; for example left 50
    // plus padding 40 gives 90.
    private Rect generateViewRect() {
        if (mMapView == null) {
            return null;
        }
        Rect rect = new Rect(getMapLeft(), getMapTop(), getMapRight(), getMapBottom());
        modifyRect(rect);
        return rect;
    }

    public final int getPaddingLeft() {
        return mBasePaddingLeft + mExtraPaddingLeft;
    }

    public final int getPaddingRight() {
        return mBasePaddingRight + mExtraPaddingRight;
    }

    public final int getPaddingTop() {
        return mBasePaddingTop + mExtraPaddingTop;
    }

    public final int getPaddingBottom() {
        return mBasePaddingBottom + mExtraPaddingBottom;
    }

    public final void setExtraPaddingLeft(int extraPaddingLeft) {
        this.mExtraPaddingLeft = extraPaddingLeft;
    }

    public final void setExtraPaddingRight(int extraPaddingRight) {
        this.mExtraPaddingRight = extraPaddingRight;
    }

    public final void setExtraPaddingBottom(int extraPaddingBottom) {
        this.mExtraPaddingBottom = extraPaddingBottom;
    }

    public final void setExtraPaddingTop(int extraPaddingTop) {
        this.mExtraPaddingTop = extraPaddingTop;
    }

    // Sets only the base part; extra padding set separately stays and is added on top.
    public void setPadding(int left, int right, int top, int bottom) {
        mBasePaddingLeft = left;
        mBasePaddingRight = right;
        mBasePaddingTop = top;
        mBasePaddingBottom = bottom;
        LOG.I("MapHelper", String.format("Padding = %s, %s, %s, %s", left, right, top, bottom));
    }

    public void setValsarenControl(ValsarenControl valsarenControl) {
        this.mValsarenControl = valsarenControl;
    }

    public void setMapView(View mapView) {
        this.mMapView = mapView;
    }

    // Snapshot of a camera whose private fields only MapHelper reaches. isBadMapCenter marks a
    // center taken from a degenerate box or while snapped to GPS.
    public static class MapState {
        private ValsarenControl.MapCoord location;
        private float rotation;
        private float zoom;
        private Rect viewRect;
        private boolean isBadMapCenter = false;
    }

    // Coordinates with the camera state cached for them. setLocations copies the given elements
    // into the group's own list and clears the cached state, so saveMapStateTo must run again
    // afterwards.
    public static class LocationGroup {

        List<ValsarenControl.MapCoord> locationList = new ArrayList<>();
        MapState mapState;

        public void setLocations(List<ValsarenControl.MapCoord> locations) {
            locationList.clear();
            locationList.addAll(locations);
            mapState = null;
        }

        public void setLocation(ValsarenControl.MapCoord location) {
            List<ValsarenControl.MapCoord> locations = new ArrayList<>();
            locations.add(location);
            setLocations(locations);
        }

        public MapState getMapState() {
            return mapState;
        }
    }

    // Called with true when fitBounds reports completion of an sdkZoomTo move.
    public interface FinishZoomListener {
        void onFinishZoom(boolean finished);
    }

}
