package mivono.android.navigationsystem;

/**
 * The SDK's build configuration, read from res/raw/config.json.
 */
final class SdkConfig {
    boolean isOnlineSdk;
    boolean lt;
}
