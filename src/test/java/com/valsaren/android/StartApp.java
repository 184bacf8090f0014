package com.valsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mediastore.MediaStoreProvider;

/**
 * Starts the app the way the device does: LaunchActivity first, the host granting the location
 * permission when asked, then every screen the chain opens. Each screen is written to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        MediaStoreProvider.register();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shoot(launch, "01-splash");

        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(RegularHudActivity.class.getName(), next.getComponent().getClassName());
        Activity hud = Robolectric.buildActivity(RegularHudActivity.class, next).setup().get();
        shoot(hud, "02-map");
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static void shoot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
