/*
 * Builds the sound settings screen from an XML resource and switches between text-to-speech
 * options and the recorded voice-pack list, depending on the stored text-to-speech flag and on
 * whether a TTSHelper instance exists. A volume slider is kept in sync with a MasterVolumeHelper
 * in both directions. The helper is registered as a content observer on system settings in
 * onCreatePreferences and reports outside changes back into the slider. User moves on the slider
 * are pushed back through the helper. onResume refills the voice list, rereads the volume and
 * refreshes the language summary. The voice-pack names and supported locales are logged as
 * Firebase Analytics events when the lists are filled.
 */
package com.valsaren.android.regular.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.R;
import com.valsaren.android.base.common.system_helpers.MasterVolumeHelper;
import com.valsaren.android.base.common.tts.TTSHelper;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.preferences.elements.SeekBarPreference;

import java.util.Arrays;

import evtavo.ValsarenControl;
import evtavo.ValsarenSettings;

public class SoundsFragment extends PreferenceFragmentCompat implements
        MasterVolumeHelper.OnMasterVolumeLevelChangedListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, SeekBarPreference.OnSeekBarPreferenceValueChangedListener {

    /**
     * These fields keep their preferences even while switchTTS has taken them off the screen, so
     * the same objects can be added back later.
     */
    private ListPreference voice, ttsLanguage;
    private Preference ttsEnabled, ttsSettings;
    private PreferenceCategory ttsCategory;
    private SeekBarPreference masterVolume;
    /**
     * Created and registered in onCreatePreferences and unregistered in onDestroy; the slider
     * callbacks check it for null before use.
     */
    private MasterVolumeHelper masterVolumeHelper;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.sounds_settings);
        // The category that switchTTS adds the language list and the engine-settings link into, or
        // removes them from.
        ttsCategory = findPreference(getString(R.string.setting_key_useless_text_to_speech));
        masterVolume = findPreference(SettingsKeys.MasterVolume.key());
        ttsLanguage = findPreference(SettingsKeys.TTSLocale.key());
        ttsSettings = findPreference(SettingsKeys.TextToSpeechSettings.key());
        // Without this listener, tapping the engine-settings entry would not reach
        // onPreferenceClick and would open nothing.
        ttsSettings.setOnPreferenceClickListener(this);
        voice = findPreference(SettingsKeys.VoicePack.key());

        // With no TTSHelper instance, the language entries are taken off the screen and
        // initTTSLanguage is skipped, because it dereferences that instance.
        if (TTSHelper.getInstance() == null){
            getPreferenceScreen().removePreference(ttsLanguage);
            getPreferenceScreen().removePreference(ttsSettings);
        } else {
            initTTSLanguage(ttsLanguage);
        }

        ttsEnabled = findPreference(SettingsKeys.TextToSpeechEnabled.key());
        // The change listener makes switchTTS run as soon as the text-to-speech toggle flips,
        // before the new value is stored.
        ttsEnabled.setOnPreferenceChangeListener(this);
        masterVolume.setOnSeekBarChangedListener(this);

        SharedPreferences settings = PreferencesUtils.createSharedPreferences(getActivity().getApplicationContext());
        // Sets the first visible state from the stored flag, because onPreferenceChange only fires
        // on later changes.
        switchTTS(PreferencesUtils.getBoolean(settings, SettingsKeys.TextToSpeechEnabled));

        // new Handler() binds to the looper of the current thread, so the observer's change
        // callbacks are posted back to that thread.
        masterVolumeHelper = new MasterVolumeHelper(getActivity(), new Handler());
        masterVolumeHelper.setOnMasterVolumeLevelChangedListener(this);
        // The true flag (notifyForDescendants) means a change under any system-settings URI
        // notifies the helper, not only the exact base URI.
        getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true, masterVolumeHelper);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate and onDestroy on configuration changes, so the
        // observer is registered and unregistered once for the fragment's whole life.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        initVoice(voice);
        getActivity().setTitle(R.string.Options_Sounds);
        // Rereads the level on each resume, so the slider shows the current volume when the screen
        // returns.
        masterVolume.setProgress(masterVolumeHelper.getMasterVolumeLevel());
        updateTTSLanguageHint(ttsLanguage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreatePreferences; without it the observer would keep a
        // reference to this fragment after it is gone.
        getActivity().getContentResolver().unregisterContentObserver(masterVolumeHelper);
    }

    /**
     * Text-to-speech on shows the language list and the engine-settings link and hides the
     * recorded voice pack list. Off, or with no text-to-speech engine, does the reverse, so only
     * one voice source is offered at a time.
     */
    private void switchTTS(boolean value) {
        // Both the flag and an engine instance are needed; a true flag with no instance still
        // shows the voice-pack list.
        if (value && TTSHelper.getInstance() != null) {
            ttsCategory.addPreference(ttsLanguage);
            ttsCategory.addPreference(ttsSettings);
            getPreferenceScreen().removePreference(voice);
        } else {
            ttsCategory.removePreference(ttsLanguage);
            ttsCategory.removePreference(ttsSettings);
            getPreferenceScreen().addPreference(voice);
        }
    }

    private void openTextToSpeechSettings() {
        Intent intent = new Intent();
        // This implicit action opens the system text-to-speech settings screen.
        intent.setAction("com.android.settings.TTS_SETTINGS");
        startActivity(intent);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == ttsEnabled) {
            switchTTS((boolean) newValue);
        }
        // Returning true accepts the new value, so the preference stores it after switchTTS has
        // run.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference  == ttsSettings) {
            openTextToSpeechSettings();
        }

        // Returns true for every preference, which marks the click as handled.
        return true;
    }

    /**
     * Fills the voice-pack list from ValsarenControl's settings. Entry values are array positions,
     * not names: with three packs the values are "0", "1" and "2". The stored choice therefore
     * refers to a position in the order getVoicePacks returns.
     */
    private void initVoice(ListPreference voice) {
        ValsarenSettings.VoicePack[] voicePacks = ValsarenControl.getSettings().getVoicePacks();
        String[] names = new String[voicePacks.length];
        String[] ids = new String[voicePacks.length];

        for (int i = 0; i < voicePacks.length; i++) {
            names[i] = voicePacks[i].name;
            ids[i] = String.valueOf(i);
        }

        Bundle bundle = new Bundle();
        // Arrays.toString gives a bracketed, comma-separated form, for example "[A, B]".
        bundle.putString("settings_init_voice_pack", Arrays.toString(names));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ValsarenApplication.getInstance().getApplicationContext());
        firebaseAnalytics.logEvent("TTS1", bundle);

        voice.setEntries(names);
        voice.setEntryValues(ids);
    }

    /**
     * Uses the supported locale names as labels and the language codes as stored values, so both
     * arrays from TTSHelper must have the same order and length.
     */
    private void initTTSLanguage(ListPreference ttsLanguage) {
        updateTTSLanguageHint(ttsLanguage);
        ttsLanguage.setEntries(TTSHelper.getInstance().getSupportedLocaleNames());
        ttsLanguage.setEntryValues(TTSHelper.getInstance().getSupportedLocaleLanguages());

        Bundle bundle = new Bundle();
        String value = Arrays.toString(TTSHelper.getInstance().getSupportedLocaleLanguages());
        // Removes the spaces added by Arrays.toString, so "[en, de]" is logged as "[en,de]".
        value = value.replace(" ", "");
        bundle.putString("settings_init_locales", value);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ValsarenApplication.getInstance().getApplicationContext());
        firebaseAnalytics.logEvent("TTS1", bundle);
    }

    /**
     * With nothing chosen yet, the summary shows the engine's current locale name. Once a value
     * exists, the "%s" summary lets ListPreference show the selected entry's label.
     */
    private void updateTTSLanguageHint(ListPreference ttsLanguage) {
        if (TTSHelper.getInstance() == null) {
            return;
        }

        String value = TTSHelper.getInstance().getCurrentLocale().getDisplayName();

        if (ttsLanguage.getValue() == null) {
            ttsLanguage.setSummary(value);
        } else {
            ttsLanguage.setSummary("%s");
        }
    }

    /**
     * The level is on the 0–1 scale that SeekBarPreference.setProgress expects; for example, 0.6
     * shows as 60 on the slider, and setProgress also persists it.
     */
    @Override
    public void onMasterVolumeLevelChanged(float level) {
        if (masterVolume != null && masterVolumeHelper != null) {
            masterVolume.setProgress(level);
        }
    }

    /**
     * The value comes from SeekBarPreference.getProgress, on the 0–1 scale, after a drag ends or a
     * min/max button is tapped.
     */
    @Override
    public void onSeekBarPreferenceValueChanged(float value) {
        if (masterVolume != null && masterVolumeHelper != null) {
            masterVolumeHelper.setMasterVolumeLevel(value);
        }
    }

}
