/*
 * Holds one process-wide QuickSettingsData, created when the class loads. It keeps the map,
 * traffic, walking, mute and volume settings as plain in-memory fields, so they start at false and
 * 0 in each new process. The day/night setting is not a field. DayNightSwitcher reads
 * DayNightManager's stored mode each time and writes the next mode back through it, so it always
 * reflects that manager.
 */
package com.valsaren.android.regular.control_center.quick_settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.regular.common.day_night.DayNightManager;

/**
 * The quick settings' state, shared by the drawer page and its controller for as long as the app
 * runs. The day/night period is the one DayNightManager keeps.
 */
public class QuickSettingsData {

    /**
     * Each period carries the icon shown for it. getDrawable loads that icon in the given context.
     */
    public enum Period {
        Day(R.drawable.quick_settings_day), Night(R.drawable.quick_settings_night), Auto(R.drawable.quick_settings_auto);

        private final int drawableId;

        Period(int drawableId) {
            this.drawableId = drawableId;
        }

        public Drawable getDrawable(Context context) {
            return ContextCompat.getDrawable(context, drawableId);
        }
    }

    /** Steps day, night, auto, day: the stored day/night mode is the current period. */
    public static class DayNightSwitcher {

        /**
         * Any mode that is neither the day nor the night setting, including null, counts as Auto.
         */
        public Period getCurrentPeriod() {
            String mode = DayNightManager.getInstance().getSettingMode();
            if (TextUtils.equals(mode, DayNightManager.sSettingDay)) {
                return Period.Day;
            }
            return TextUtils.equals(mode, DayNightManager.sSettingNight) ? Period.Night : Period.Auto;
        }

        /**
         * The next mode is worked out from the current one each time. For example, Night is
         * followed by Auto, and Auto or any unknown mode goes to Day.
         */
        public void nextPeriod() {
            switch (getCurrentPeriod()) {
                case Day:
                    DayNightManager.getInstance().setNightMode();
                    break;
                case Night:
                    DayNightManager.getInstance().setAutoMode();
                    break;
                default:
                    DayNightManager.getInstance().setDayMode();
            }
        }
    }

    /**
     * Created eagerly with the class, so getInstance always returns this same object.
     */
    private static final QuickSettingsData instance = new QuickSettingsData();

    private final DayNightSwitcher dayNightSwitcher = new DayNightSwitcher();
    private boolean mapMode3D;
    private boolean drawTrafficOnMap;
    private boolean walkingMode;
    private boolean isMuted;
    private int currentMasterVolumeValue;
    private boolean autoDayNightEnabled;
    private boolean manualIsNight;

    public static QuickSettingsData getInstance() {
        return instance;
    }

    public DayNightSwitcher getDayNightSwitcher() {
        return dayNightSwitcher;
    }

    public boolean isMapMode3D() {
        return mapMode3D;
    }

    public void setIsMapMode3D(boolean mapMode3D) {
        this.mapMode3D = mapMode3D;
    }

    public boolean isDrawTrafficOnMap() {
        return drawTrafficOnMap;
    }

    public void setDrawTrafficOnMap(boolean drawTrafficOnMap) {
        this.drawTrafficOnMap = drawTrafficOnMap;
    }

    public boolean isWalkingMode() {
        return walkingMode;
    }

    public void setWalkingMode(boolean walkingMode) {
        this.walkingMode = walkingMode;
    }

    public boolean isIsMuted() {
        return isMuted;
    }

    public void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public int getCurrentMasterVolumeValue() {
        return currentMasterVolumeValue;
    }

    public void setCurrentMasterVolumeValue(int currentMasterVolumeValue) {
        this.currentMasterVolumeValue = currentMasterVolumeValue;
    }

    public void setAutoDayNightEnabled(boolean autoDayNightEnabled) {
        this.autoDayNightEnabled = autoDayNightEnabled;
    }

    public void setManualIsNight(boolean manualIsNight) {
        this.manualIsNight = manualIsNight;
    }
}
