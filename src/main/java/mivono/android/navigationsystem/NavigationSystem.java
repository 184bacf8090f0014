package mivono.android.navigationsystem;

import android.content.Context;

/**
 * Loads the SDK's native library once per process and keeps the application context for the
 * SDK's Java classes.
 */
public final class NavigationSystem {

    private static NavigationSystem instance;

    private final Context context;

    private NavigationSystem(Context context) {
        this.context = context;
    }

    public static synchronized NavigationSystem init(Context context) {
        if (instance == null) {
            System.loadLibrary(BuildConfig.NATIVE_LIBRARY_NAME);
            Logger.init(context);
            instance = new NavigationSystem(context.getApplicationContext());
        }
        return instance;
    }

    /** Null until init has run. */
    public static NavigationSystem getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }
}
