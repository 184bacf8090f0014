/*
 * Keeps the quick-settings state object in step with the app's settings store: the update methods
 * copy stored values into it, and the apply methods write its values back and then notify. Values
 * are read through PreferencesUtils with SettingsKeys and written under each key's key() string,
 * so reads and writes target the same entries. A caller such as the view first changes the state
 * object, then calls an apply method. notifyPreferences then tells the registered
 * OnControlCenterListener so it can redraw. Each of the three listener slots holds at most one
 * listener and is called only when non-null.
 */
package com.valsaren.android.regular.control_center.quick_settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.rentanex.android.navmiiviews.controllers.settings.MainSharedPreferences;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.converters.SettingsConverterFactory;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

public class QuickSettingsController {

    private static final int DAY_MODE = 0;
    private static final int NIGHT_MODE = 1;

    /**
     * Default shared preferences wrapped in MainSharedPreferences with a converter factory; every
     * read and edit in this class goes through this one wrapper.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor at the start of each apply method, so pending puts never carry
     * over from one call to the next.
     */
    private SharedPreferences.Editor mEditor;

    private OnControlCenterListener mOnPreferenceValueListener;
    private OnUpdateControlCenterListener mOnUpdateControlCenterListener;
    private OnUpdateQuickSettingsListener mOnUpdateQuickSettingsListener;

    private QuickSettingsData mQuickSettingsData;

    public QuickSettingsController(Context context) {
        mSharedPreferences = new MainSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context),
                SettingsConverterFactory.createInstance(context));
        // State object from getInstance(); the update methods write into it and the apply methods
        // read from it.
        mQuickSettingsData = QuickSettingsData.getInstance();
        loadPreferencesValues();
        notifyPreferences();
    }

    /**
     * Loads traffic, volume, walking mode, mute and map view; auto day/night and day cycle mode
     * are loaded only when their own update methods are called.
     */
    public void loadPreferencesValues() {
        updateDrawTrafficOnMap();
        updateMasterVolume();
        updateWalkingMode();
        updateMute();
        updateMapView();
    }

    public void updateMasterVolume() {
        float masterVolume = PreferencesUtils.getFloat(mSharedPreferences, SettingsKeys.MasterVolume);
        // Stored as a float fraction and kept as a whole percentage: 0.75 becomes 75, and the int
        // cast truncates, so 0.756 also gives 75.
        mQuickSettingsData.setCurrentMasterVolumeValue((int) (masterVolume * 100f));
    }

    public void updateDrawTrafficOnMap() {
        mQuickSettingsData.setDrawTrafficOnMap(PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.TrafficOnMap));
    }

    public void updateWalkingMode() {
        mQuickSettingsData.setWalkingMode(PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.WalkingMode));
    }

    public void updateAutoDayNightEnabled() {
        mQuickSettingsData.setAutoDayNightEnabled(PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.AutoDayNight));
    }

    public void updateMute() {
        mQuickSettingsData.setIsMuted(PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.Mute));

    }

    public void updateDayCycleMode() {
        mQuickSettingsData.setManualIsNight(PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.DayCycleMode));
    }

    public void updateMapView() {
        mQuickSettingsData.setIsMapMode3D(PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.MapView));
    }

    public void applyMapModePref() {
        mEditor = mSharedPreferences.edit();
        // Puts the key only when the state differs from storage; otherwise apply() runs on an
        // empty edit, and the listener is notified either way.
        if (PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.MapView) != mQuickSettingsData.isMapMode3D()) {
            mEditor.putBoolean(SettingsKeys.MapView.key(), mQuickSettingsData.isMapMode3D());
        }
        mEditor.apply();
        notifyPreferences();
    }

    public void applyTrafficPref() {
        mEditor = mSharedPreferences.edit();
        // Same compare-then-put pattern as applyMapModePref, for the traffic key.
        if (PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.TrafficOnMap) != mQuickSettingsData.isDrawTrafficOnMap()) {
            mEditor.putBoolean(SettingsKeys.TrafficOnMap.key(), mQuickSettingsData.isDrawTrafficOnMap());
        }
        mEditor.apply();
        notifyPreferences();
    }

    public void applyRouteTypePref() {
        mEditor = mSharedPreferences.edit();
        if (PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.WalkingMode) != mQuickSettingsData.isWalkingMode()) {
            mEditor.putBoolean(SettingsKeys.WalkingMode.key(), mQuickSettingsData.isWalkingMode());
        }
        mEditor.apply();
        notifyPreferences();
    }

    public void applyAllPreferences() {
        mEditor = mSharedPreferences.edit();
        // Reads all four stored booleans first, then puts only those that differ from the state,
        // all in one editor that is applied once.
        boolean mapMode3D = PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.MapView);

        boolean walkingMode = PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.WalkingMode);

        boolean trafficOnMap = PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.TrafficOnMap);
        boolean mute = PreferencesUtils.getBoolean(mSharedPreferences, SettingsKeys.Mute);
        if (trafficOnMap != mQuickSettingsData.isDrawTrafficOnMap()) {
            mEditor.putBoolean(SettingsKeys.TrafficOnMap.key(), mQuickSettingsData.isDrawTrafficOnMap());
        }
        if (walkingMode != mQuickSettingsData.isWalkingMode()) {
            mEditor.putBoolean(SettingsKeys.WalkingMode.key(), mQuickSettingsData.isWalkingMode());
        }
        if (mute != mQuickSettingsData.isIsMuted()) {
            mEditor.putBoolean(SettingsKeys.Mute.key(), mQuickSettingsData.isIsMuted());
        }
        if (mapMode3D != mQuickSettingsData.isMapMode3D()) {
            mEditor.putBoolean(SettingsKeys.MapView.key(), mQuickSettingsData.isMapMode3D());
        }
        // Volume is written every time rather than compared: the percentage is scaled back, so 75
        // becomes 0.75, and a load-then-apply round trip keeps whole percentages.
        mEditor.putFloat(SettingsKeys.MasterVolume.key(), mQuickSettingsData.getCurrentMasterVolumeValue() / 100f );
        mEditor.apply();
        notifyPreferences();
    }

    public void setOnPreferenceValueListener(OnControlCenterListener onPreferenceValueListener) {
        mOnPreferenceValueListener = onPreferenceValueListener;
    }

    /**
     * Called at the end of every apply method and once from the constructor; with no listener set
     * it does nothing.
     */
    public void notifyPreferences() {
        if (mOnPreferenceValueListener != null) {
            mOnPreferenceValueListener.onControlCenterValueChanged();
        }
    }

    public void setOnUpdateControlCenterListener(OnUpdateControlCenterListener onUpdateControlCenterListener) {
        mOnUpdateControlCenterListener = onUpdateControlCenterListener;
    }

    /**
     * Fires only when called from outside this class; the apply methods use notifyPreferences
     * instead.
     */
    public void notifyUpdateControlCenter() {
        if (mOnUpdateControlCenterListener != null) {
            mOnUpdateControlCenterListener.onUpdateControlCenter();
        }
    }

    public void setOnUpdateQuickSettingsListener(OnUpdateQuickSettingsListener onUpdateQuickSettingsListener) {
        mOnUpdateQuickSettingsListener = onUpdateQuickSettingsListener;
    }

    public void notifyUpdateQuickSettings() {
        if (mOnUpdateQuickSettingsListener != null) {
            mOnUpdateQuickSettingsListener.onUpdateQuickSettings();
        }
    }

    public interface OnControlCenterListener {
        void onControlCenterValueChanged();
    }

    public interface OnUpdateControlCenterListener {
        void onUpdateControlCenter();
    }

    public interface OnUpdateQuickSettingsListener {
        void onUpdateQuickSettings();
    }

    public void release() {
    }

    public void onDestroy() {
    }
}
