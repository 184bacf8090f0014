package com.valsaren.android.base.preferences.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaren.android.R;
import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.base.common.utils.PreferencesUtils;

import java.util.EnumSet;
import java.util.Set;

import evtavo.POICategory;
import evtavo.ValsarenControl;
import evtavo.ValsarenSettings;

/**
 * The one place that passes the stored settings on to the engine: all of them when the engine is
 * up, then each one as it changes. A setting never stored leaves the engine's own value.
 */
public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final Set<SettingsKeys> VEHICLE_DIMENSIONS =
            EnumSet.of(SettingsKeys.VehicleHeight, SettingsKeys.VehicleWidth, SettingsKeys.VehicleLength);
    private static final Set<SettingsKeys> ENGINE_SETTINGS = EnumSet.of(SettingsKeys.UnitDistance,
            SettingsKeys.WalkingMode, SettingsKeys.TrafficOnMap, SettingsKeys.Mute, SettingsKeys.VoicePack,
            SettingsKeys.PoiOnMap, SettingsKeys.RoadEvents, SettingsKeys.VehicleHeight, SettingsKeys.VehicleWidth,
            SettingsKeys.VehicleLength, SettingsKeys.RouteColor, SettingsKeys.MapView, SettingsKeys.ProductPath);

    // SharedPreferences keeps its listeners weakly, so the running manager is held here.
    private static SettingsManager instance;

    private final SharedPreferences preferences;
    private final int[] routeColours;

    private SettingsManager(Context context) {
        preferences = PreferencesUtils.createSharedPreferences(context);
        routeColours = context.getResources().getIntArray(R.array.route_colours);
    }

    /** Called once the engine is up. */
    public static void start(Context context) {
        if (instance != null) {
            instance.preferences.unregisterOnSharedPreferenceChangeListener(instance);
        }
        instance = new SettingsManager(context);
        for (SettingsKeys key : ENGINE_SETTINGS) {
            if (instance.preferences.contains(key.key())) {
                instance.apply(key);
            }
        }
        instance.preferences.registerOnSharedPreferenceChangeListener(instance);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (SettingsKeys setting : ENGINE_SETTINGS) {
            // A dimension cleared by the user is removed: the engine gets 0, no limit, again.
            if (setting.key().equals(key) && (preferences.contains(key) || VEHICLE_DIMENSIONS.contains(setting))) {
                apply(setting);
            }
        }
    }

    private void apply(SettingsKeys key) {
        ValsarenSettings settings = ValsarenControl.getSettings();
        switch (key) {
            case UnitDistance:
                settings.setDistanceUnits(ValsarenSettings.DistanceUnits.FromInt(Integer.parseInt(preferences.getString(key.key(), null))));
                break;
            case WalkingMode:
                settings.setWalkingMode(preferences.getBoolean(key.key(), false));
                break;
            case TrafficOnMap:
                settings.setDrawTrafficOnMap(preferences.getBoolean(key.key(), false));
                break;
            case Mute:
                settings.setMutedEnabled(preferences.getBoolean(key.key(), false));
                break;
            case VoicePack:
                // Stored as the pack's position in the engine's list.
                settings.selectVoicePack(Integer.parseInt(preferences.getString(key.key(), null)));
                break;
            case MapView:
                // The camera looks down on the map (2D) or over it (3D).
                EvtaVo.getInstance().getValsarenControl().setMapViewMode3D(PreferencesUtils.getBoolean(preferences, key));
                break;
            case ProductPath:
                EvtaVo.getInstance().getValsarenControl().setDownloadedProductsPath(preferences.getString(key.key(), null));
                break;
            case PoiOnMap:
                showOnMap(settings.getPoiCategories(), preferences.getStringSet(key.key(), null));
                break;
            case RoadEvents:
                showOnMap(settings.getRoadEventCategories(), preferences.getStringSet(key.key(), null));
                break;
            case RouteColor:
                // Stored as the colour's position in the list.
                settings.setRouteLineColour(routeColours[Integer.parseInt(preferences.getString(key.key(), null)) % routeColours.length]);
                break;
            default:
                applyVehicleParameters(settings);
        }
    }

    /** The chosen ids are stored as strings; every other category of the list is hidden. */
    private static void showOnMap(POICategory[] categories, Set<String> chosenIds) {
        for (POICategory category : categories) {
            ValsarenControl.getSettings().setPoiCategoryDisplayedOnMap(category.id, chosenIds.contains(String.valueOf(category.id)));
        }
    }

    /** The dimensions are stored in metres; an unset one is 0, no limit. */
    private void applyVehicleParameters(ValsarenSettings settings) {
        ValsarenSettings.VehicleParameters parameters = settings.getVehicleParameters();
        parameters.heightInMeters = preferences.getFloat(SettingsKeys.VehicleHeight.key(), 0);
        parameters.widthInMeters = preferences.getFloat(SettingsKeys.VehicleWidth.key(), 0);
        parameters.lengthInMeters = preferences.getFloat(SettingsKeys.VehicleLength.key(), 0);
        settings.setVehicleParameters(parameters);
    }
}
