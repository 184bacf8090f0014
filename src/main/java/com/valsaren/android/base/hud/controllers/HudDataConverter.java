/*
 * Turns navigation data and raw numbers into display strings for a heads-up display. Distances and
 * speeds go through one shared UnitsFormatter into a single static ValueWithUnits holder, then
 * through UnitsHelper, which reads localized unit text from the Context. Road labels come from
 * NavigationInfo: names are cleaned by processRoadName, long road numbers are folded into the
 * name, and empty results fall back to ramp, exit, direction or unknown-road strings.
 * shouldShowSignpostingBoard decides on a motorway banner and also feeds the next-road fallback.
 * The static isAmDateFormat flag switches both time formatters between 12- and 24-hour patterns.
 */
package com.valsaren.android.base.hud.controllers;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.rentanex.android.navmiiviews.controllers.utils.ViewUtils;
import com.valsaren.android.R;
import com.valsaren.android.base.common.units.UnitsHelper;
import com.valsaren.android.base.common.utils.WordUtils;
import com.valsaren.android.base.hud.utils.DirectionsHelper;
import com.valsaren.android.base.map.route.routing.RoutePlan;
import com.valsaren.components.units.UnitsFormatter;
import com.valsaren.components.units.UnitsFormatterProvider;
import com.valsaren.components.units.ValueWithUnits;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evtavo.ValsarenControl.DirectionType;
import evtavo.ValsarenControl.MapCoord;
import evtavo.ValsarenControl.NavigationInfo;
import evtavo.ValsarenControl.RoadClass;
import evtavo.ValsarenControl.RoadInfo;
import evtavo.ValsarenControl.RoadUsage;

public class HudDataConverter {
    /**
     * Single-element buffer that Location.distanceBetween writes the distance into. It is shared
     * by every call, so the value is read straight after it is written.
     */
    private static final float[] FLOAT_DISTANCE = {Float.MAX_VALUE};
    /**
     * One holder written by every distance and speed formatting call in this class and returned by
     * getValueWithUnits. Each call overwrites the previous contents, so a caller must read it
     * before the next conversion.
     */
    private static final ValueWithUnits VALUE_WITH_UNITS = new ValueWithUnits();
    private static final UnitsFormatter mUnitFormatter = UnitsFormatterProvider.getUnitsFormatterInstance();
    /**
     * Both bounds of the banner distance window are exclusive: exactly 300 or 2500 meters do not
     * qualify, while 301 does.
     */
    private static final int MINIMAL_DISTANCE_WHEN_MOTORWAY_BANNER_CAN_BE_SHOWN_IN_METERS = 300;
    private static final int MAXIMAL_DISTANCE_WHEN_MOTORWAY_BANNER_CAN_BE_SHOWN_IN_METERS = 2500;
    /**
     * Public and static, so setting it changes the output of formatTime and getStringArrivalTime
     * for all instances. When true, 14:05 is shown as 02:05 with an AM/PM marker.
     */
    public static boolean isAmDateFormat = false;

    private Context mContext;

    public HudDataConverter(Context mContext) {
        this.mContext = mContext;
    }

    public static String formatMonthDay(Date date) {
        // The default date-time formatter is cast to SimpleDateFormat so that applyPattern can
        // replace the locale's pattern, giving the day number followed by the abbreviated month
        // name.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        sdf.applyPattern("d MMM");
        return sdf.format(date);
    }

    public static String formatTime(Date date) {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        if (isAmDateFormat) {
            sdf.applyPattern("hh:mm a");
        } else {
            sdf.applyPattern("HH:mm");
        }
        return sdf.format(date);
    }

    public static float distanceBetween(MapCoord coord1, MapCoord coord2) {
        // With a one-element array, only the distance in meters is filled in.
        Location.distanceBetween(coord1.lat, coord1.lon, coord2.lat, coord2.lon, FLOAT_DISTANCE);
        return FLOAT_DISTANCE[0];
    }

    public String toStringDistance(float distanceMeters) {
        return toStringDistance(distanceMeters, getContext());
    }

    public static String toStringDistance(float distanceMeters, Context context) {
        // The distance is truncated to whole meters before formatting, so 12.9 becomes 12.
        mUnitFormatter.formatDistance((int) distanceMeters, VALUE_WITH_UNITS);
        return UnitsHelper.getDistanceString(VALUE_WITH_UNITS, context);
    }

    public String toStringSpeed(int speedKMH) {
        return toStringSpeed((float) speedKMH);
    }

    public String toStringSpeed(float speedKMH) {
        return toStringSpeed(speedKMH, getContext());
    }

    public static String toStringSpeed(float speedKMH, Context context) {
        // The speed is truncated the same way, so 49.8 km/h is formatted as 49.
        mUnitFormatter.formatSpeed((int) speedKMH, VALUE_WITH_UNITS);
        return UnitsHelper.getSpeedString(VALUE_WITH_UNITS, context);
    }

    public String[] toStringArraySpeed(ValueWithUnits valueWithUnits) {
        return toStringArraySpeed(valueWithUnits, getContext());
    }

    public static String[] toStringArraySpeed(ValueWithUnits valueWithUnits, Context context) {
        // A units value of -1 is treated as 0 before the resource lookup. A resource id of 0
        // yields an empty unit label instead of calling getString with it.
        int speedUnits = valueWithUnits.getUnits() == -1 ? 0 : valueWithUnits.getUnits();
        int speedUnitStringRes = UnitsHelper.getSpeedUnitStringRes(speedUnits);
        String speedUnitString = speedUnitStringRes != 0 ? context.getString(speedUnitStringRes) : "";
        return new String[]{valueWithUnits.getValue(), speedUnitString};
    }

    public String[] toStringArrayDistance(int distanceMeters) {
        mUnitFormatter.formatDistance(distanceMeters, VALUE_WITH_UNITS);
        // Returns the value and its unit label as a pair, both read from the shared holder just
        // filled by formatDistance.
        return new String[]{VALUE_WITH_UNITS.getValue(), mContext.getString(UnitsHelper.getDistanceUnitStringRes(VALUE_WITH_UNITS.getUnits()))};
    }

    public String toStringDistance(int distanceMeters) {
        return toStringDistance((float) distanceMeters);
    }

    public String getStringArrivalTime(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        if (isAmDateFormat) {
            sdf.applyPattern("hh:mm a");
        } else {
            sdf.applyPattern("HH:mm");
        }
        return sdf.format(date);
    }

    /**
     * The result always has exactly valuesCount entries. Missing parts are padded with "" and
     * extra parts are dropped. For example, valuesCount 3 with two formatted parts leaves the
     * third entry empty.
     */
    public static String[] toStringArrayTimeSpan(Context context, long seconds, int valuesCount) {
        String[] result = new String[valuesCount];
        List<ValueWithUnits> formattedTimeSpan = UnitsFormatter.formatTimeSpan((int) seconds);
        for (int index = 0; index < valuesCount; index++) {
            if (formattedTimeSpan.size() > index) {
                result[index] = UnitsHelper.getDurationString(formattedTimeSpan.get(index), context);
            } else {
                result[index] = "";
            }
        }

        return result;
    }

    public static String toStringTimeSpan(Context context, long seconds, int valuesCount) {
        String[] timeSpanString = toStringArrayTimeSpan(context, seconds, valuesCount);
        StringBuilder resultBuilder = new StringBuilder();
        for (String stringValue : timeSpanString) {
            // Every entry, padding included, is followed by a space, so the result ends with a
            // space and empty entries leave runs of spaces.
            resultBuilder.append(stringValue).append(" ");
        }

        return resultBuilder.toString();
    }

    public String toStringTimeToDestination(long seconds) {
        return toStringTimeToDestination(getContext(), seconds);
    }

    public static String toStringTimeToDestination(Context context, long seconds) {
        List<ValueWithUnits> formattedTimeSpan = UnitsFormatter.formatTimeSpan((int) seconds);
        String result = "";

        for (ValueWithUnits valueWithUnits : formattedTimeSpan) {
            // Because result starts as "", the output begins with a space: the first pass formats
            // "" and "1 h" into " 1 h".
            result = String.format("%s %s", result, UnitsHelper.getDurationString(valueWithUnits, context));
        }
        return result;
    }

    public String[] toStringArrayTimeToDestination(long seconds) {
        List<ValueWithUnits> formattedTimeSpan = UnitsFormatter.formatTimeSpan((int) seconds);
        String[] arrivalTime;
        // The first two parts are taken as hours and minutes, and their values must parse as
        // integers. Values "1" and "5" become "1:05", paired with the unit label of the first
        // part.
        if (formattedTimeSpan.size() >= 2) {
            int hours = Integer.valueOf(formattedTimeSpan.get(0).getValue());
            int minutes = Integer.valueOf(formattedTimeSpan.get(1).getValue());
            arrivalTime = new String[]{String.format(Locale.getDefault(), "%d:%02d", hours, minutes),
                    mContext.getString(UnitsHelper.getTimeUnitStringRes(formattedTimeSpan.get(0).getUnits()))};
        } else if (formattedTimeSpan.size() == 1) {
            arrivalTime = new String[]{formattedTimeSpan.get(0).getValue(),
                    mContext.getString(UnitsHelper.getTimeUnitStringRes(formattedTimeSpan.get(0).getUnits()))};
        } else {
            // With no parts, the array still has two entries, so callers can index both slots.
            arrivalTime = new String[]{"", ""};
        }

        return arrivalTime;
    }

    public String[] toStringArraySpeed(int speedKMH) {
        return toStringArraySpeed(speedKMH, getContext());
    }

    public static String[] toStringArraySpeed(int speedKMH, Context context) {
        // Rounded formatting fills the shared holder, and the ValueWithUnits overload then reads
        // it back.
        mUnitFormatter.formatSpeedRounded(speedKMH, VALUE_WITH_UNITS);
        return toStringArraySpeed(VALUE_WITH_UNITS, context);
    }

    public String getStringCurrentRoad(NavigationInfo navigationInfo) {
        RoadInfo currentRoadInfo = navigationInfo.getCurrentRoadInfo();
        String processedName = processRoadName(currentRoadInfo.getName());
        String roadNumber = currentRoadInfo.getNumber();

        // Road numbers longer than 8 characters are folded into the name and the number is
        // cleared. The number is joined with the processed road name, as for the next road.
        if (roadNumber.length() > 8) {
            processedName = processedName.isEmpty() ? roadNumber : roadNumber + ", " + processedName;
            roadNumber = "";
        }

        // A motorway that has a number shows no name, so the number stands on its own. For
        // example, class Motorways with number "M1" gives "", while any other road keeps its
        // processed name.
        String currentRoadName = (currentRoadInfo.getRoadClass() != RoadClass.Motorways || roadNumber.isEmpty()) ? processedName : "";

        if (shouldFormatAddress()) {
            currentRoadName = WordUtils.capitalize(currentRoadName);
        }

        // The fallback applies only when both the name and the number are empty. A numbered
        // motorway therefore returns "" rather than a fallback string.
        return currentRoadName.isEmpty() && roadNumber.isEmpty() ? getEmptyCurrentRoadName(navigationInfo) : currentRoadName;
    }

    private String getEmptyCurrentRoadName(NavigationInfo navigationInfo) {
        // A nameless ramp is labelled as a ramp; any other nameless road is labelled unknown.
        if (navigationInfo.getCurrentRoadInfo().getUsage() == RoadUsage.Ramp) {
            return mContext.getString(R.string.Hud_Ramp);
        }
        return mContext.getString(R.string.Hud_UnknownRoad);
    }

    /**
     * Title-cases the first non-space character after each space character and leaves all other
     * characters unchanged, so "main street" becomes "Main Street".
     */
    private String toTitleCase(String string) {
        StringBuilder result = new StringBuilder();
        boolean nextTitleCase = true;

        for (char ch : string.toCharArray()) {
            if (Character.isSpaceChar(ch)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                ch = Character.toTitleCase(ch);
                nextTitleCase = false;
            }

            result.append(ch);
        }

        return result.toString();
    }

    public String getStringNextRoad(NavigationInfo navigationInfo) {
        RoadInfo nextRoadInfo = navigationInfo.getNextRoadInfo();
        String exitNumber = navigationInfo.getMotorwayExitNumber();
        String nextRoadNumber = nextRoadInfo.getNumber();
        boolean isRampRoad = nextRoadInfo.getUsage() == RoadUsage.Ramp;
        boolean isNextRoadMotorwayRoad = nextRoadInfo.getRoadClass() == RoadClass.Motorways;
        boolean signpostingBoard = shouldShowSignpostingBoard(navigationInfo);
        String nextRoadName = processRoadName(nextRoadInfo.getName());
        int limitToMotorways = 10;

        // Unlike the current-road rule, when the name is empty the long number is copied into the
        // name and also kept as the number. On a motorway, that kept number then blanks the label
        // in the next step.
        if (nextRoadNumber.length() > limitToMotorways) {
            if (TextUtils.isEmpty(nextRoadName)) {
                nextRoadName = nextRoadNumber;
            } else {
                nextRoadName = nextRoadNumber + ", " + nextRoadName;
                nextRoadNumber = "";
            }
        }

        String nextRoadLabel = !isNextRoadMotorwayRoad || TextUtils.isEmpty(nextRoadNumber) ? nextRoadName : "";
        // When neither a label nor a number is left, a ramp becomes the exit string and any other
        // road becomes the direction text for the manoeuvre.
        if (TextUtils.isEmpty(nextRoadLabel) && TextUtils.isEmpty(nextRoadNumber)) {
            nextRoadLabel = isRampRoad ? mContext.getString(R.string.Hud_Exit) :
                    DirectionsHelper.getDirectionString(mContext, navigationInfo.getDirectionType(), navigationInfo.getRoundAboutExitNumber());
        }

        // Still empty here, for example for a numbered motorway or when the direction text was
        // empty.
        if (TextUtils.isEmpty(nextRoadLabel)) {
            nextRoadLabel = getLabelForEmptyNextRoadName(navigationInfo.getDirectionType(), exitNumber, nextRoadNumber, navigationInfo.getRoundAboutExitNumber(), signpostingBoard);
        }

        return nextRoadLabel;
    }

    private String getLabelForEmptyNextRoadName(DirectionType directionType, String exitNumber, String nextRoadNumber, int roundaboutExitNumber, boolean signpostingBoard) {
        String resultString;
        // Direction text is used when the board has no exit number to show or there is no road
        // number. The unknown-road string covers empty direction text. Otherwise "" is returned,
        // leaving the road number to be shown without a label.
        if ((signpostingBoard && TextUtils.isEmpty(exitNumber)) || TextUtils.isEmpty(nextRoadNumber)) {
            resultString = DirectionsHelper.getDirectionString(mContext, directionType, roundaboutExitNumber);
            resultString = TextUtils.isEmpty(resultString) ? mContext.getString(R.string.Hud_UnknownRoad) : resultString;
        } else {
            resultString = "";
        }
        return resultString;
    }

    public boolean shouldShowSignpostingBoard(NavigationInfo navigationInfo) {
        if (navigationInfo == null) {
            return false;
        }
        DirectionType directionType = navigationInfo.getDirectionType();
        // Start, finish and straight-on manoeuvres never get a signposting board.
        if (directionType == DirectionType.Start ||
                directionType == DirectionType.Finish ||
                directionType == DirectionType.Continue ||
                directionType == DirectionType.Straight) {
            return false;
        }

        RoadClass nextRoadType = navigationInfo.getNextRoadInfo().getRoadClass();
        RoadClass currentRoadType = navigationInfo.getCurrentRoadInfo().getRoadClass();
        RoadUsage currentRoadUsage = navigationInfo.getCurrentRoadInfo().getUsage();
        // Applies while driving on a motorway, or on a ramp that leads onto one.
        if ((nextRoadType == RoadClass.Motorways && currentRoadUsage == RoadUsage.Ramp) || currentRoadType == RoadClass.Motorways) {
            int distanceToBoard = navigationInfo.getDistanceToDirectionInMeters();
            // Being on a ramp overrides the distance window. On a ramp, 3000 m gives true; on a
            // motorway, 1000 m gives true and 200 m gives false.
            if ((distanceToBoard > MINIMAL_DISTANCE_WHEN_MOTORWAY_BANNER_CAN_BE_SHOWN_IN_METERS &&
                    distanceToBoard < MAXIMAL_DISTANCE_WHEN_MOTORWAY_BANNER_CAN_BE_SHOWN_IN_METERS) || currentRoadUsage == RoadUsage.Ramp) {
                return true;
            }
        }

        return false;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Exposes the shared static holder, so its contents reflect whichever formatting call ran
     * last.
     */
    public ValueWithUnits getValueWithUnits() {
        return VALUE_WITH_UNITS;
    }

    public UnitsFormatter getUnitFormatter() {
        return mUnitFormatter;
    }

    public String getStringChangingTime(boolean isCustomTypeArrivalTime) {
        if (isCustomTypeArrivalTime) {
            // A custom arrival time takes its text from the route-selection header title;
            // otherwise the changing-arrival-time string is used.
            return mContext.getResources().getString(R.string.RouteSelectionHeaderView_Title);
        } else {
            return mContext.getResources().getString(R.string.Hud_ChangingArrivalTime);
        }
    }

    public static double getWalkingDistanceInMinutes(MapCoord coord1, MapCoord coord2) {
        // Walking speed - 4 km/h
        return distanceBetween(coord1, coord2) * 60.0 / 4000.0;
    }

    public String getStringRecalculating() {
        return mContext.getString(R.string.Hud_RecalculatingRoute);
    }

    public String getString(int resourceId) {
        return mContext.getResources().getString(resourceId);
    }

    public int distanceToWaypoint(MapCoord driverLocation, RoutePlan activeRoutePlan) {
        double distanceToWaypoint;
        // A null plan or location, or a missing finish, ends in the catch block, and -1 is
        // returned as a marker distinct from any real distance, which is zero or more.
        try {
            MapCoord activeWaypoint;
            // The first waypoint, when there is one, is measured instead of the finish.
            if (activeRoutePlan.waypoints.length > 0) {
                activeWaypoint = activeRoutePlan.waypoints[0].location;
            } else {
                activeWaypoint = activeRoutePlan.finishLocation.location;
            }
            distanceToWaypoint = driverLocation.getDistanceTo(activeWaypoint);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // Route plan is missing or incomplete
            return -1;
        }
        // The distance is truncated toward zero to whole meters.
        return (int) distanceToWaypoint;
    }

    private boolean shouldFormatAddress() {
        return false;
    }

    public String processRoadName(String roadName) {
        // Both road-label methods pass raw names through here before applying their number and
        // motorway rules.
        return ViewUtils.processString(roadName, mContext);
    }
}
