package evtavo;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.File;

import mivono.android.navigationsystem.ShadowNavigationSystem;
import mivono.android.navigationsystem.inappstore.ShadowInAppStoreManager;

/**
 * Stand-in for the native navigation engine (its library cannot be had here): a Robolectric
 * shadow of ValsarenControl's native methods. The engine starts over its data folder and answers
 * on the main looper; it fails to start when that folder cannot be made.
 */
@Implements(ValsarenControl.class)
public class ShadowValsarenControl {

    private static ValsarenSettings settings;

    @RealObject
    private ValsarenControl control;
    private String dataPath;

    @Implementation
    protected long init(String dataPath) {
        this.dataPath = dataPath;
        File folder = new File(dataPath);
        boolean ready = folder.isDirectory() || folder.mkdirs();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                // Store (issue 10): the engine's store starts its Play Billing bridge.
                ShadowInAppStoreManager.startStore();
                control.onResourcesPreparationStarted();
                control.onResourcesPreparationFinished();
                control.onControlInitialized();
            } else {
                control.onControlInitializationFailed(ValsarenControl.ControlInitializationError.ResourcesInstallationFailed.ToInt());
            }
        });
        return 1;
    }

    @Implementation
    protected static ValsarenSettings getSettings() {
        if (settings == null) {
            settings = new ValsarenSettings();
        }
        return settings;
    }

    @Implementation
    protected ValsarenControl.MapCoord getCurrentPosition() {
        Location fix = ShadowNavigationSystem.getLastLocation();
        return fix == null ? null : new ValsarenControl.MapCoord(fix.getLatitude(), fix.getLongitude());
    }

    @Implementation
    protected String getDownloadedProductsPath() {
        return new File(dataPath, "products").getAbsolutePath();
    }

    @Implementation
    protected void nativeDestroy() {
    }

    @Resetter
    public static void reset() {
        settings = null;
    }
}
