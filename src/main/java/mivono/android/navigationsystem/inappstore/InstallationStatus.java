package mivono.android.navigationsystem.inappstore;

/**
 * Where a product stands in the engine's installation queue.
 */
public enum InstallationStatus {
    NOT_INSTALLED,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    INSTALLED
}
