package com.valsaren.android.base.gpdr_consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaren.android.BuildConfig;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

/**
 * The user's GDPR consent, kept in the Gdpr* settings.
 */
public class GdprManager {

    private final SharedPreferences preferences;

    public GdprManager(Context context) {
        preferences = PreferencesUtils.createSharedPreferences(context);
    }

    /** The agreement can be given or reviewed in the settings, before a decision too. */
    public boolean shouldShowGdprAgreementPreference() {
        return true;
    }

    /** Records the decision with the app version and the text it was made on. */
    public void saveDecision(boolean consent, String text) {
        preferences.edit()
                .putBoolean(SettingsKeys.UserMadeGdprDecision.key(), true)
                .putBoolean(SettingsKeys.UserGaveGdprConsent.key(), consent)
                .putInt(SettingsKeys.GdprDecisionAppVersion.key(), BuildConfig.VERSION_CODE)
                .putString(SettingsKeys.GdprDecisionText.key(), text)
                .apply();
    }
}
