package com.valsaren.android.regular.control_center.media.elements;

import android.content.Context;
import android.media.AudioManager;

/** What the media screens ask of the audio output. */
public class MediaAudioManager {

    private final AudioManager audioManager;

    public MediaAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** True while music is playing. */
    public boolean isAudioPlaying() {
        return audioManager.isMusicActive();
    }
}
