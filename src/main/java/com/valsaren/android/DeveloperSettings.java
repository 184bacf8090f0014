package com.valsaren.android;

/**
 * Developer options, available only in builds made for testing.
 */
public class DeveloperSettings {

    public static boolean isTestingMode() {
        return BuildConfig.DEVELOPER_SETTINGS || BuildConfig.INTERNAL_TESTING;
    }
}
