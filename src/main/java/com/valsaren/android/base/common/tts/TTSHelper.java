package com.valsaren.android.base.common.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * The system text-to-speech engine. getInstance() stays null until that engine has started, and
 * for good when the device has none.
 */
public class TTSHelper implements TextToSpeech.OnInitListener {

    private static TTSHelper instance;

    private final TextToSpeech textToSpeech;

    private TTSHelper(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    /** Starts the system engine; the helper is offered once the engine reports it is ready. */
    public static void initialize(Context context) {
        instance = null;
        new TTSHelper(context);
    }

    public static TTSHelper getInstance() {
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            instance = this;
        } else {
            textToSpeech.shutdown();
        }
    }

    /** Display names of the engine's languages, in the order of getSupportedLocaleLanguages. */
    public CharSequence[] getSupportedLocaleNames() {
        Collection<Locale> locales = supportedLocales().values();
        CharSequence[] names = new CharSequence[locales.size()];
        int i = 0;
        for (Locale locale : locales) {
            names[i++] = locale.getDisplayName();
        }
        return names;
    }

    /** Language tags of the engine's languages, e.g. "en-GB", sorted. */
    public CharSequence[] getSupportedLocaleLanguages() {
        return supportedLocales().keySet().toArray(new CharSequence[0]);
    }

    /** The language the engine speaks now, or the device's when it has chosen none. */
    public Locale getCurrentLocale() {
        Voice voice = textToSpeech.getVoice();
        return voice != null ? voice.getLocale() : Locale.getDefault();
    }

    private TreeMap<String, Locale> supportedLocales() {
        TreeMap<String, Locale> locales = new TreeMap<>();
        Set<Voice> voices = textToSpeech.getVoices();
        if (voices != null) {
            for (Voice voice : voices) {
                locales.put(voice.getLocale().toLanguageTag(), voice.getLocale());
            }
        }
        return locales;
    }
}
