/*
 * Keeps the app's day or night look in step with the user's mode setting (day, night or auto) and
 * the engine's night flag. Preference changes reach onSettingsChanged, and engine HUD events reach
 * onSdkModeChanged, which picks applyDay or applyNight from settingMode. Each apply step does
 * nothing if the state is unchanged; otherwise it notifies registered listeners, pushes the map
 * scheme, sets HudController.isNight and the AppCompat default night mode. A single shared
 * instance is used, and initialize must run before getInstance.
 */
package com.valsaren.android.regular.common.day_night;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.valsaren.android.R;
import com.valsaren.android.base.common.misc.HudEventsAdapter;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.hud.controllers.HudController;
import com.valsaren.android.base.map_scheme.SchemeGateway;
import com.valsaren.android.base.map_scheme.SchemeGatewayImpl;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import java.util.HashSet;
import java.util.Set;

import evtavo.ValsarenControl;

public class DayNightManager {

    public interface DayNightListener {
        void onDayNightChanged(boolean isNight);
    }

    private class SharedPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // The write made by applySettings lands here too, but onSettingsChanged has already
            // stored that value, so it returns at once.
            if (TextUtils.equals(key, SettingsKeys.DayNightMode.key())) {
                onSettingsChanged(PreferencesUtils.getString(prefs, key));
            }
            if (TextUtils.equals(key, SettingsKeys.WalkingMode.key())) {
                updateMapScheme();
            }
        }
    }

    private class ValsarenDayNightListener extends HudEventsAdapter {

        @Override
        public void onIsNightModeChanged(boolean isNight) {
            onSdkModeChanged(isNight);
        }
    }

    /**
     * Set by initialize, and replaced on every call to it.
     */
    private static DayNightManager instance;

    /**
     * Filled from string resources in the constructor and compared with the stored preference
     * value, so they stay null until the first instance is built.
     */
    public static String sSettingDay;
    public static String sSettingNight;
    public static String sSettingAuto;

    private SharedPreferences sharedPreferences;

    // SharedPreferences keeps only weak references to its listeners
    private final SharedPreferenceListener preferenceListener = new SharedPreferenceListener();

    /**
     * A set, so a listener registered twice is still notified once.
     */
    private Set<DayNightListener> listeners = new HashSet<>();
    /**
     * Null until the first applyDay or applyNight; the null lets the first call always apply. It
     * stays null if settingMode matches none of the three mode strings.
     */
    private Boolean isNight;

    private String settingMode;

    private final SchemeGateway schemeGateway;

    /**
     * Throws rather than creating lazily, since building needs a Context and a ValsarenControl.
     */
    public static DayNightManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("DayNightManager must be initialized");
        }

        return instance;
    }

    public static void initialize(Context context, ValsarenControl valsarenControl) {
        instance = new DayNightManager(context, valsarenControl);
    }

    /**
     * The mode strings are resolved before onSdkModeChanged compares against them. The last call
     * applies the initial state from the engine's current flag; with isNight still null, that
     * apply always runs and sets the map scheme.
     */
    public DayNightManager(Context context, ValsarenControl valsarenControl) {
        sharedPreferences = PreferencesUtils.createSharedPreferences(context);

        sSettingDay = context.getString(R.string.setting_value_day_night_mode_day);
        sSettingNight = context.getString(R.string.setting_value_day_night_mode_night);
        sSettingAuto = context.getString(R.string.setting_value_day_night_mode_auto);

        valsarenControl.addHudEventsListener(new ValsarenDayNightListener());
        schemeGateway = new SchemeGatewayImpl(valsarenControl);

        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        settingMode = PreferencesUtils.getString(sharedPreferences, SettingsKeys.DayNightMode);
        onSdkModeChanged(ValsarenControl.getSettings().isNight());
    }

    public void registerListener(DayNightListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(DayNightListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unboxes the Boolean field, so it relies on a state having been applied.
     */
    public boolean isNight() {
        return isNight;
    }

    public String getSettingMode() {
        return settingMode;
    }

    public void setAutoMode() {
        applySettings(sSettingAuto);
    }

    public void setDayMode() {
        applySettings(sSettingDay);
    }

    public void setNightMode() {
        applySettings(sSettingNight);
    }

    private void onDayNightChanged(boolean isNight) {
        notifyDayNightChanged(isNight);
        updateMapScheme();
    }

    private void updateMapScheme() {
        // The scheme depends on both night and walking mode, so a walking-mode change also lands
        // here. The mode is read from the preference: the engine may not have been given it yet.
        schemeGateway.setScheme(isNight, PreferencesUtils.getBoolean(sharedPreferences, SettingsKeys.WalkingMode), false);
    }

    private void notifyDayNightChanged(boolean isNight) {
        for (DayNightListener listener : listeners) {
            listener.onDayNightChanged(isNight);
        }
    }

    /**
     * Example: the mode goes from auto to night; the guard passes, and onSdkModeChanged picks
     * applyNight whatever the engine flag says.
     */
    public void onSettingsChanged(String newMode) {
        if (TextUtils.equals(settingMode, newMode)) return;

        settingMode = newMode;
        // The engine flag is read again here because auto mode needs it, while day and night
        // ignore it.
        onSdkModeChanged(ValsarenControl.getSettings().isNight());
    }

    /**
     * Under a fixed day or night mode, engine events re-apply the same state and stop at the apply
     * guard. An unknown mode string changes nothing.
     */
    private void onSdkModeChanged(boolean isNight) {
        if (TextUtils.equals(settingMode, sSettingAuto)) {
            if (isNight)
                applyNight();
            else
                applyDay();
        } else if (TextUtils.equals(settingMode, sSettingDay)) {
            applyDay();
        } else if (TextUtils.equals(settingMode, sSettingNight)) {
            applyNight();
        }
    }

    private void applyDay() {
        // Returns only when day is already applied; a null state passes. Example: the engine
        // reports day twice, so the second call returns here.
        if (this.isNight != null && !this.isNight) return;

        this.isNight = false;

        // Listeners and the map scheme run before HudController.isNight is set, so they would
        // still read the old static flag there.
        onDayNightChanged(false);
        HudController.isNight = false;

        // This changes the app-wide AppCompat night mode, and AppCompat may recreate running
        // activities to apply it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void applyNight() {
        if (this.isNight != null && this.isNight) return;

        this.isNight = true;

        onDayNightChanged(true);
        HudController.isNight = true;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    /**
     * apply() writes in the background, so the new mode is applied directly and not left to the
     * preference listener.
     */
    private void applySettings(String value) {
        sharedPreferences.edit()
                .putString(SettingsKeys.DayNightMode.key(), value)
                .apply();
        onSettingsChanged(value);
    }

}
