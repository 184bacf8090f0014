/*
 * Creates a MapView in code and connects it and a MapHelper to the engine control of the host
 * activity. It then restores the last camera state, which is saved as JSON in preferences. Between
 * onStart and onStop, a HUD listener copies the engine's 3D mode into the MapView setting. onStop
 * detaches that listener and saves the current state. Window insets are copied into the static
 * MapPadding fields, which every reader in the process shares.
 */
package com.valsaren.android.base.map;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.R;
import com.valsaren.android.base.common.misc.HudEventsAdapter;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import evtavo.ValsarenControl;
import mivono.android.navigationsystem.MapView;

/**
 * The map over the whole screen, and the helper that fits the camera into the part of it that is
 * left free. The map opens where it was left; the stored 2D/3D setting follows the camera.
 */
public class MapFragment extends Fragment {

    /** The parts of the map view under the system bars, in pixels: the map shows between them. */
    public static final class MapPadding {
        /**
         * Static, so readers see the insets applied last by any instance; all four fields are zero
         * until insets first arrive.
         */
        private static int left;
        private static int top;
        private static int right;
        private static int bottom;

        /**
         * Example: insets of 0 on the left and 48 on the right give 48.
         */
        public static int horizontalSum() {
            return left + right;
        }

        public static int verticalSum() {
            return top + bottom;
        }
    }

    /**
     * Created with the fragment, so getMapHelper works before the view exists, but the helper has
     * no control or view until onViewCreated.
     */
    private final MapHelper mapHelper = new MapHelper();
    private ValsarenControl control;
    private SharedPreferences preferences;

    /** A two-finger tilt or a camera fit switches 2D/3D: the setting (and quick settings) agree. */
    private final HudEventsAdapter cameraListener = new HudEventsAdapter() {
        @Override
        public void onMapCameraChanged() {
            // Writes only when the stored and actual modes differ, so camera events that keep the
            // mode do not rewrite preferences.
            if (PreferencesUtils.getBoolean(preferences, SettingsKeys.MapView) != control.isMapViewMode3D()) {
                preferences.edit().putBoolean(SettingsKeys.MapView.key(), control.isMapViewMode3D()).apply();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MapView mapView = new MapView(requireContext());
        // Built in code rather than inflated; the id lets other code find it as R.id.map_view.
        mapView.setId(R.id.map_view);
        mapView.setBackgroundResource(R.color.map_background);
        return mapView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement SdkHolder, or this cast throws ClassCastException.
        control = ((SdkHolder) requireActivity()).getValsarenControl();
        preferences = PreferencesUtils.createSharedPreferences(requireContext());
        ((MapView) view).setValsarenControl(control);
        mapHelper.setValsarenControl(control);
        mapHelper.setMapView(view);
        // On first run nothing is stored: Gson returns null for a null string, so setMapState
        // receives null.
        MapHelper.setMapState(control, new Gson().fromJson(preferences.getString(SettingsKeys.StorageLastMapState.key(), null),
                MapHelper.MapState.class));
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            MapPadding.left = insets.getSystemWindowInsetLeft();
            MapPadding.top = insets.getSystemWindowInsetTop();
            MapPadding.right = insets.getSystemWindowInsetRight();
            MapPadding.bottom = insets.getSystemWindowInsetBottom();
            // The insets are returned unconsumed, so they still pass on after being recorded.
            return insets;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, matching the removal in onStop.
        control.addHudEventsListener(cameraListener);
    }

    @Override
    public void onStop() {
        control.removeHudEventsListener(cameraListener);
        // Saved on every stop, after the listener is removed, so the next onViewCreated restores
        // this camera.
        preferences.edit().putString(SettingsKeys.StorageLastMapState.key(), new Gson().toJson(mapHelper.createCurrentMapState())).apply();
        super.onStop();
    }

    public MapHelper getMapHelper() {
        return mapHelper;
    }
}
