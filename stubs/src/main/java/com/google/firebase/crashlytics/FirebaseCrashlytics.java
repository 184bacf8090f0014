// Stand-in for Firebase Crashlytics (not served by any registry here): keeps the logged lines and
// recorded exceptions in memory instead of sending them; nothing leaves the process.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> lines = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        lines.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        lines.add("Exception: " + throwable);
    }

    /**
     * The logged lines and recorded exceptions so far, oldest first.
     */
    public synchronized List<String> getLoggedLines() {
        return new ArrayList<>(lines);
    }
}
