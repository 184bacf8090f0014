package evtavo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native navigation engine's private API (its library cannot be had here): a
 * Robolectric shadow that keeps the debug and tracking flags set through it. No advertisement
 * keys are configured in the engine, so the app falls back to its own.
 */
@Implements(ValsarenPrivateApiImpl.class)
public class ShadowValsarenPrivateApiImpl {

    private final Map<String, Boolean> flags = new HashMap<>();

    @Implementation protected boolean isDrivingBuddyEnabled() { return flags.getOrDefault("DrivingBuddy", false); }
    @Implementation protected boolean isSnappingDebugEnabled() { return flags.getOrDefault("SnappingDebug", false); }
    @Implementation protected boolean isNmeaEnabled() { return flags.getOrDefault("Nmea", false); }
    @Implementation protected boolean isGpsFilterEnabled() { return flags.getOrDefault("GpsFilter", false); }
    @Implementation protected boolean isOfflineTrackingEnabled() { return flags.getOrDefault("OfflineTracking", false); }
    @Implementation protected void setNmeaEnabled(boolean currentValue) { flags.put("Nmea", currentValue); }
    @Implementation protected void setGpsFilterEnabled(boolean currentValue) { flags.put("GpsFilter", currentValue); }
    @Implementation protected void setSnappingDebugEnabled(boolean currentValue) { flags.put("SnappingDebug", currentValue); }
    @Implementation protected void setGpsTrackingEnabled(boolean currentValue) { flags.put("GpsTracking", currentValue); }
    @Implementation protected void setOfflineTrackingEnabled(boolean currentValue) { flags.put("OfflineTracking", currentValue); }
    @Implementation protected void setIgnoreAlternativesForShortRoutes(boolean mode) { flags.put("IgnoreAlternativesForShortRoutes", mode); }

    @Implementation protected String GetAdvertisementKey(int adBannerType) { return ""; }
    @Implementation protected String getGoogleApiKey() { return ""; }
}
