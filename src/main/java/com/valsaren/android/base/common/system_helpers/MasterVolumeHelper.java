package com.valsaren.android.base.common.system_helpers;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * The system volume of the music stream, the one navigation speaks on, as a level from 0 to 1.
 * Registered as an observer of the system settings, it tells its listener when that volume was
 * changed elsewhere.
 */
public class MasterVolumeHelper extends ContentObserver {

    public interface OnMasterVolumeLevelChangedListener {
        void onMasterVolumeLevelChanged(float level);
    }

    private final AudioManager audioManager;
    private OnMasterVolumeLevelChangedListener listener;
    private float lastLevel;

    public MasterVolumeHelper(Context context, Handler handler) {
        super(handler);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        lastLevel = getMasterVolumeLevel();
    }

    public void setOnMasterVolumeLevelChangedListener(OnMasterVolumeLevelChangedListener listener) {
        this.listener = listener;
    }

    public float getMasterVolumeLevel() {
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMasterVolumeLevel(float level) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level * max), 0);
        lastLevel = getMasterVolumeLevel();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any system setting may have changed: only a new music volume is passed on.
        float level = getMasterVolumeLevel();
        if (level != lastLevel) {
            lastLevel = level;
            if (listener != null) {
                listener.onMasterVolumeLevelChanged(level);
            }
        }
    }
}
