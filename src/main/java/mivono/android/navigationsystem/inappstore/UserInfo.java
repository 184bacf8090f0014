package mivono.android.navigationsystem.inappstore;

/**
 * Reported by the engine's store.
 */
public class UserInfo {
}
