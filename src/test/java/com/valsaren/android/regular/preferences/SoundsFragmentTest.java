/*
 * Checks the sounds page of settings: the volume slider and its min and max buttons against the
 * music stream, and how turning text to speech on and off swaps the language list with the
 * engine's voice packs. openSounds starts the SDK, opens settings and taps row 1, so every test
 * sees the page as a user reaches it. The slider shows the stream volume as a percentage of its 15
 * steps, and the stored MasterVolume preference holds the same share as a fraction from 0 to 1.
 */
package com.valsaren.android.regular.preferences;

import static com.valsaren.android.regular.preferences.SettingsActivityTest.content;
import static com.valsaren.android.regular.preferences.SettingsActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.preferences.elements.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import evtavo.ValsarenControl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoundsFragmentTest {

    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferencesUtils.createSharedPreferences(app);
    /**
     * The music stream read and set here is the one the slider follows.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private SoundsFragment openSounds() {
        SettingsActivityTest.startApp(app);
        SettingsActivity activity = SettingsActivityTest.openSettings();
        ((SettingsFragment) content(activity)).getPreferenceScreen().getPreference(1).performClick();
        idle();
        return (SoundsFragment) content(activity);
    }

    @Test
    public void volumeSliderAndMinMaxButtonsSetTheMusicStreamAndFollowIt() throws Exception {
        // Set before the page opens so the slider's starting position reflects 3 of the 15 steps.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        SoundsFragment sounds = openSounds();
        StartApp.shoot(sounds.getActivity(), "settings-sounds");
        SeekBarPreference volume = sounds.findPreference(SettingsKeys.MasterVolume.key());
        SeekBar bar = sounds.getListView().findViewById(R.id.seekBar);
        // 3 of 15 steps is 20 percent.
        assertEquals(20, bar.getProgress());

        // The user drags the slider to 80 and lets go.
        volume.onProgressChanged(bar, 80, true);
        volume.onStopTrackingTouch(bar);
        // 80 percent of 15 steps is 12; the stream is set on letting go of the slider.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        sounds.getListView().findViewById(R.id.min_volume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Min writes 0 both to the stream and to the stored fraction.
        assertEquals(0f, prefs.getFloat(SettingsKeys.MasterVolume.key(), -1), 0);
        // Max is pressed twice to show that a second press at the top leaves 15, 1 and 100
        // unchanged.
        for (int click = 0; click < 2; click++) {
            sounds.getListView().findViewById(R.id.max_volume).performClick();
            assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(1f, prefs.getFloat(SettingsKeys.MasterVolume.key(), -1), 0);
            assertEquals(100, bar.getProgress());
        }

        // Changed elsewhere: the system reports a settings change.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // The page learns of outside changes through this settings URI; after idling, 6 of 15
        // steps gives 40.
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void textToSpeechSwapsTheLanguageListAndTheEnginesVoicePacks() {
        ShadowTextToSpeech.addVoice(new Voice("en-GB", Locale.UK, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        ShadowTextToSpeech.addVoice(new Voice("de-DE", Locale.GERMANY, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        // The two voices are added and init success is delivered to the latest TextToSpeech
        // instance before the page opens, so the page finds a working engine with voices.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        SoundsFragment sounds = openSounds();
        ListPreference voice = sounds.findPreference(SettingsKeys.VoicePack.key());
        // Text to speech is still off, so the language row is absent and the voice pack row shows.
        assertNull(sounds.findPreference(SettingsKeys.TTSLocale.key()));
        assertEquals("Deutsch, Lena", voice.getEntries()[2].toString());

        voice.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("2", prefs.getString(SettingsKeys.VoicePack.key(), null));
        assertEquals(2, ValsarenControl.getSettings().getSelectedVoicePackIndex());

        // Turning text to speech on replaces the voice pack row with the language row.
        sounds.findPreference(SettingsKeys.TextToSpeechEnabled.key()).performClick();
        ListPreference language = sounds.findPreference(SettingsKeys.TTSLocale.key());
        // The values are the voice names in sorted order, not the order in which they were added.
        assertArrayEquals(new CharSequence[]{"de-DE", "en-GB"}, language.getEntryValues());
        assertNull(sounds.findPreference(SettingsKeys.VoicePack.key()));
        sounds.findPreference(SettingsKeys.TextToSpeechSettings.key()).performClick();
        // The text to speech settings row starts the system's text to speech settings.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(sounds.getActivity()).getNextStartedActivity().getAction());

        sounds.findPreference(SettingsKeys.TextToSpeechEnabled.key()).performClick();
        assertNull(sounds.findPreference(SettingsKeys.TTSLocale.key()));
        // Turning it off brings back the very same voice pack preference object, so it is kept
        // rather than rebuilt.
        assertSame(voice, sounds.findPreference(SettingsKeys.VoicePack.key()));
    }

    @Test
    public void withoutATextToSpeechEngineTheVoicePacksAreOffered() {
        // Text to speech is stored as on, but no voice or init success is given this time.
        prefs.edit().putBoolean(SettingsKeys.TextToSpeechEnabled.key(), true).commit();
        SoundsFragment sounds = openSounds();
        assertNull(sounds.findPreference(SettingsKeys.TTSLocale.key()));
        // The page then falls back to the voice pack list, which holds the engine's three packs.
        assertEquals(3, ((ListPreference) sounds.findPreference(SettingsKeys.VoicePack.key())).getEntries().length);
    }
}
