package com.valsaren.android.base.preferences.manager;

/**
 * Settings are the user's choices; Others is state the app stores for itself.
 */
public enum PreferencesTypes {
    Settings,
    Others
}
