/*
 * Fills one id-keyed map from the three category tables when each instance is built, so a name,
 * map visibility or zoom level changed through an id shows up in the list method whose table holds
 * that id, and each list call returns fresh copies in table order. The per-id methods treat an
 * unknown id as absent: getters give null, false, 0 or a null icon, and setters and the multi-id
 * visibility call skip it. Scalar settings share one map keyed by setting name, and each getter
 * casts whatever its matching setter stored. All this state belongs to the shadow instance, and
 * only the speed-camera, road-event and POI tables are static.
 */
package evtavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native navigation engine's settings store (the engine's library cannot be had
 * here): a Robolectric shadow of ValsarenSettings' native methods. Every value set through it is
 * kept (type defaults until set); voice packs and POI, speed-camera and road-event categories
 * come from the small lists below, with their map visibility, names and zoom levels kept.
 */
@Implements(ValsarenSettings.class)
public class ShadowValsarenSettings {

    private static final ValsarenSettings.VoicePack[] VOICE_PACKS = {
            new ValsarenSettings.VoicePack("English (US), Emma", "en_US", "Emma", true, true),
            new ValsarenSettings.VoicePack("English (UK), Oliver", "en_GB", "Oliver", true, false),
            new ValsarenSettings.VoicePack("Deutsch, Lena", "de_DE", "Lena", true, true),
    };

    /** id, name, plural name, zoom level. */
    private static final Object[][] POI_CATEGORIES = {
            {7311, "Petrol station", "Petrol stations", 14},
            {7369, "Parking", "Parkings", 15},
            {7315, "Restaurant", "Restaurants", 16},
            {9376, "Cafe", "Cafes", 16},
            {7314, "Hotel", "Hotels", 15},
            {7321, "Hospital", "Hospitals", 13},
    };
    private static final Object[][] SPEED_CAMERA_CATEGORIES = {
            {101, "Fixed speed camera", "Fixed speed cameras", 12},
            {102, "Mobile speed camera", "Mobile speed cameras", 12},
            {103, "Red light camera", "Red light cameras", 13},
    };
    private static final Object[][] ROAD_EVENT_CATEGORIES = {
            {201, "Accident", "Accidents", 11},
            {202, "Road works", "Road works", 12},
            {203, "Traffic jam", "Traffic jams", 11},
            {204, "Closed road", "Closed roads", 11},
            {205, "Police", "Police", 13},
    };

    private final Map<String, Object> values = new HashMap<>();
    private final Map<Integer, POICategory> categories = new LinkedHashMap<>();
    private ValsarenSettings.VehicleParameters vehicleParameters = new ValsarenSettings.VehicleParameters();

    {
        for (Object[][] list : new Object[][][]{POI_CATEGORIES, SPEED_CAMERA_CATEGORIES, ROAD_EVENT_CATEGORIES}) {
            for (Object[] c : list) {
                categories.put((Integer) c[0], new POICategory((String) c[1], (String) c[2], (Integer) c[0], (Integer) c[3], true));
            }
        }
    }

    /** The engine's automatic night at the last fix (see ShadowValsarenControl). */
    @Implementation protected boolean isNight() { return ShadowValsarenControl.isNightAt(mivono.android.navigationsystem.ShadowNavigationSystem.getLastLocation()); }
    @Implementation protected void save() { }

    @Implementation protected Object[] GetVoicePacks() { return VOICE_PACKS.clone(); }
    @Implementation protected void selectVoicePack(int index) { values.put("SelectedVoicePackIndex", index); }
    @Implementation protected int getSelectedVoicePackIndex() { return (Integer) values.getOrDefault("SelectedVoicePackIndex", 0); }

    @Implementation protected void useNativeLanguage(boolean value) { values.put("NativeLanguage", value); }
    @Implementation protected boolean isNativeLanguage() { return (Boolean) values.getOrDefault("NativeLanguage", false); }

    @Implementation
    protected void SetVehicleParameters(float heightInMeters, float widthInMeters, float lengthInMeters, float weightInKg,
                                        float weightPerAxleInKg, int maximalSpeedInKmH, float turningRadiusInMeters,
                                        int numberOfAxles, int cargoType) {
        ValsarenSettings.VehicleParameters p = new ValsarenSettings.VehicleParameters();
        p.heightInMeters = heightInMeters;
        p.widthInMeters = widthInMeters;
        p.lengthInMeters = lengthInMeters;
        p.weightInKg = weightInKg;
        p.weightPerAxleInKg = weightPerAxleInKg;
        p.maximalSpeedInKmH = maximalSpeedInKmH;
        p.turningRadiusInMeters = turningRadiusInMeters;
        p.numberOfAxles = numberOfAxles;
        p.cargoType = ValsarenSettings.CargoType.FromInt(cargoType);
        vehicleParameters = p;
    }

    @Implementation protected ValsarenSettings.VehicleParameters GetVehicleParameters() { return vehicleParameters; }

    @Implementation protected POICategory[] getPoiCategories() { return select(POI_CATEGORIES); }
    @Implementation protected POICategory[] getSpeedCameraCategories() { return select(SPEED_CAMERA_CATEGORIES); }
    @Implementation protected POICategory[] getRoadEventCategories() { return select(ROAD_EVENT_CATEGORIES); }

    @Implementation protected boolean getPoiCategoryExist(int categoryId) { return categories.containsKey(categoryId); }
    @Implementation protected String getPoiCategoryName(int categoryId) { return categories.containsKey(categoryId) ? categories.get(categoryId).name : null; }
    @Implementation protected void setPoiCategoryName(int categoryId, String name) { if (categories.containsKey(categoryId)) categories.get(categoryId).name = name; }
    @Implementation protected boolean getPoiCategoryDisplayedOnMap(int categoryId) { return categories.containsKey(categoryId) && categories.get(categoryId).isShownOnMap; }
    @Implementation protected void setPoiCategoryDisplayedOnMap(int categoryId, boolean showOnMap) { if (categories.containsKey(categoryId)) categories.get(categoryId).isShownOnMap = showOnMap; }
    @Implementation protected void setPoiCategoriesDisplayedOnMap(int[] categoryIds, boolean showOnMap) { for (int id : categoryIds) setPoiCategoryDisplayedOnMap(id, showOnMap); }
    @Implementation protected int getPoiCategoryZoomLevel(int categoryId) { return categories.containsKey(categoryId) ? categories.get(categoryId).zoomLevel : 0; }
    @Implementation protected void setPoiCategoryZoomLevel(int categoryId, int zoomLevel) { if (categories.containsKey(categoryId)) categories.get(categoryId).zoomLevel = zoomLevel; }

    /** A small coloured square per category, its hue taken from the id. */
    @Implementation
    protected Bitmap getPoiCategoryIcon(int categoryId) {
        if (!categories.containsKey(categoryId)) return null;
        Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        new Canvas(icon).drawColor(Color.HSVToColor(new float[]{categoryId % 360, 0.8f, 0.9f}));
        return icon;
    }

    @Implementation protected void setDirectionArrowColor(int stripColour, int backgroundColour) { values.put("DirectionArrowStripColour", stripColour); values.put("DirectionArrowBackgroundColour", backgroundColour); }

    @Implementation protected float getAutozoomResumeInterval() { return (Float) values.getOrDefault("AutozoomResumeInterval", 0f); }
    @Implementation protected float getSpeedCameraAlertDistance() { return (Float) values.getOrDefault("SpeedCameraAlertDistance", 0f); }
    @Implementation protected void setAutozoomResumeInterval(float autozoomResumeInterval) { values.put("AutozoomResumeInterval", autozoomResumeInterval); }
    @Implementation protected void setSpeedCameraAlertDistance(float speedCameraAlertDistance) { values.put("SpeedCameraAlertDistance", speedCameraAlertDistance); }
    @Implementation protected boolean getAvoidMotorways() { return (Boolean) values.getOrDefault("AvoidMotorways", false); }
    @Implementation protected boolean getUseTrafficInRouting() { return (Boolean) values.getOrDefault("UseTrafficInRouting", false); }
    @Implementation protected void setUseTrafficInRouting(boolean value) { values.put("UseTrafficInRouting", value); }
    @Implementation protected void setAvoidMotorways(boolean avoidMotorways) { values.put("AvoidMotorways", avoidMotorways); }
    @Implementation protected boolean getTrafficEnabled() { return (Boolean) values.getOrDefault("TrafficEnabled", false); }
    @Implementation protected void setTrafficEnabled(boolean trafficEnabled) { values.put("TrafficEnabled", trafficEnabled); }
    @Implementation protected boolean getAvoidTollRoads() { return (Boolean) values.getOrDefault("AvoidTollRoads", false); }
    @Implementation protected void setAvoidTollRoads(boolean avoidTollRoads) { values.put("AvoidTollRoads", avoidTollRoads); }
    @Implementation protected float getVolume() { return (Float) values.getOrDefault("Volume", 0f); }
    @Implementation protected boolean getMutedEnabled() { return (Boolean) values.getOrDefault("MutedEnabled", false); }
    @Implementation protected boolean getDrawOverlaysEnabled() { return (Boolean) values.getOrDefault("DrawOverlaysEnabled", false); }
    @Implementation protected boolean getDrawTrafficOnMap() { return (Boolean) values.getOrDefault("DrawTrafficOnMap", false); }
    @Implementation protected boolean getDrawUsersOnMapEnabled() { return (Boolean) values.getOrDefault("DrawUsersOnMapEnabled", false); }
    @Implementation protected boolean getDrawPositionOnMapEnabled() { return (Boolean) values.getOrDefault("DrawPositionOnMapEnabled", false); }
    @Implementation protected boolean getDrawSpeedCameraEnabled() { return (Boolean) values.getOrDefault("DrawSpeedCameraEnabled", false); }
    @Implementation protected boolean getDrawEventsOnMapEnabled() { return (Boolean) values.getOrDefault("DrawEventsOnMapEnabled", false); }
    @Implementation protected boolean getDrawPoiOnMapEnabled() { return (Boolean) values.getOrDefault("DrawPoiOnMapEnabled", false); }
    @Implementation protected void setDrawUsersOnMapEnabled(boolean value) { values.put("DrawUsersOnMapEnabled", value); }
    @Implementation protected void setDrawPositionOnMapEnabled(boolean value) { values.put("DrawPositionOnMapEnabled", value); }
    @Implementation protected void setDrawSpeedCameraEnabled(boolean value) { values.put("DrawSpeedCameraEnabled", value); }
    @Implementation protected void setDrawEventsOnMapEnabled(boolean value) { values.put("DrawEventsOnMapEnabled", value); }
    @Implementation protected void setDrawPoiOnMapEnabled(boolean value) { values.put("DrawPoiOnMapEnabled", value); }
    @Implementation protected void setDrawOverlaysEnabled(boolean drawOverlaysEnabled) { values.put("DrawOverlaysEnabled", drawOverlaysEnabled); }
    @Implementation protected void setDrawTrafficOnMap(boolean trafficOnMapEnabled) { values.put("DrawTrafficOnMap", trafficOnMapEnabled); }
    @Implementation protected void setMutedEnabled(boolean muted) { values.put("MutedEnabled", muted); }
    @Implementation protected void setVolume(float volume) { values.put("Volume", volume); }
    @Implementation protected String getLanguage() { return (String) values.getOrDefault("Language", ""); }
    @Implementation protected void setLanguage(String language) { values.put("Language", language); }
    @Implementation protected boolean getVoiceGuidanceInBackgroundEnabled() { return (Boolean) values.getOrDefault("VoiceGuidanceInBackgroundEnabled", false); }
    @Implementation protected void setVoiceGuidanceInBackgroundEnabled(boolean voiceGuidanceInBackgroundEnabled) { values.put("VoiceGuidanceInBackgroundEnabled", voiceGuidanceInBackgroundEnabled); }
    @Implementation protected boolean getSpeedCameraVoiceWarningEnabled() { return (Boolean) values.getOrDefault("SpeedCameraVoiceWarningEnabled", false); }
    @Implementation protected void setSpeedCameraVoiceWarningEnabled(boolean alertEnabled) { values.put("SpeedCameraVoiceWarningEnabled", alertEnabled); }
    @Implementation protected boolean getSpeedCameraBeepSoundEnabled() { return (Boolean) values.getOrDefault("SpeedCameraBeepSoundEnabled", false); }
    @Implementation protected void setSpeedCameraBeepSoundEnabled(boolean alertEnabled) { values.put("SpeedCameraBeepSoundEnabled", alertEnabled); }
    @Implementation protected boolean getAutozoomEnabled() { return (Boolean) values.getOrDefault("AutozoomEnabled", false); }
    @Implementation protected void setAutozoomEnabled(boolean autozoomEnabled) { values.put("AutozoomEnabled", autozoomEnabled); }
    @Implementation protected boolean getAutozoomAtDirections() { return (Boolean) values.getOrDefault("AutozoomAtDirections", false); }
    @Implementation protected void setAutozoomAtDirections(boolean autozoomAtDirections) { values.put("AutozoomAtDirections", autozoomAtDirections); }
    @Implementation protected boolean getAutozoomOnSpeed() { return (Boolean) values.getOrDefault("AutozoomOnSpeed", false); }
    @Implementation protected void setAutozoomOnSpeed(boolean autozoomOnSpeed) { values.put("AutozoomOnSpeed", autozoomOnSpeed); }
    @Implementation protected boolean getAlertOnSpeedingEnabled() { return (Boolean) values.getOrDefault("AlertOnSpeedingEnabled", false); }
    @Implementation protected void setAlertOnSpeedingEnabled(boolean alertOnSpeedingEnabled) { values.put("AlertOnSpeedingEnabled", alertOnSpeedingEnabled); }
    @Implementation protected float getWalkingCursorRatio() { return (Float) values.getOrDefault("WalkingCursorRatio", 0f); }
    @Implementation protected float getDriving3DCursorRatio() { return (Float) values.getOrDefault("Driving3DCursorRatio", 0f); }
    @Implementation protected float getDriving2DCursorRatio() { return (Float) values.getOrDefault("Driving2DCursorRatio", 0f); }
    @Implementation protected void setWalkingCursorRatio(float cursorRatio) { values.put("WalkingCursorRatio", cursorRatio); }
    @Implementation protected void setDriving3DCursorRatio(float cursorRatio) { values.put("Driving3DCursorRatio", cursorRatio); }
    @Implementation protected void setDriving2DCursorRatio(float cursorRatio) { values.put("Driving2DCursorRatio", cursorRatio); }
    @Implementation protected void setWalkingMode(boolean value) { values.put("WalkingMode", value); }
    @Implementation protected boolean getWalkingMode() { return (Boolean) values.getOrDefault("WalkingMode", false); }
    @Implementation protected void SetRouteOptimization(int value) { values.put("RouteOptimization", value); }
    @Implementation protected int GetRouteOptimization() { return (Integer) values.getOrDefault("RouteOptimization", 0); }
    @Implementation protected void SetMapHorizonPosition(int value) { values.put("MapHorizonPosition", value); }
    @Implementation protected void SetDistanceUnits(int value) { values.put("DistanceUnits", value); }
    @Implementation protected int GetDistanceUnits() { return (Integer) values.getOrDefault("DistanceUnits", 0); }
    @Implementation protected void SetSpeedCameraAlertMode(int value) { values.put("SpeedCameraAlertMode", value); }
    @Implementation protected int GetSpeedCameraAlertMode() { return (Integer) values.getOrDefault("SpeedCameraAlertMode", 0); }
    @Implementation protected int GetMapHorizonPosition() { return (Integer) values.getOrDefault("MapHorizonPosition", 0); }
    @Implementation protected void SetVehicleType(int vehicleType) { values.put("VehicleType", vehicleType); }
    @Implementation protected int GetVehicleType() { return (Integer) values.getOrDefault("VehicleType", 0); }
    @Implementation protected int getRouteLineColour() { return (Integer) values.getOrDefault("RouteLineColour", 0); }
    @Implementation protected void setRouteLineColour(int colour) { values.put("RouteLineColour", colour); }

    /** Copies, so a caller changing an element changes nothing in the engine. */
    private POICategory[] select(Object[][] list) {
        POICategory[] result = new POICategory[list.length];
        for (int i = 0; i < list.length; i++) {
            POICategory c = categories.get((Integer) list[i][0]);
            result[i] = new POICategory(c.name, c.pluralName, c.id, c.zoomLevel, c.isShownOnMap);
        }
        return result;
    }
}
