/*
 * Covers LaunchActivity's start-up: the location permission flow, the SDK start and the hand-off
 * to the map screen. Each test builds the activity with Robolectric, answers its permission
 * request through onRequestPermissionsResult, then reads the dialogs or the next started intent.
 * One test shadows Play services availability and binds a Binder for the advertising-id service,
 * so the app can read an id. Another puts a plain file where the engine's data folder belongs, so
 * the SDK fails. The deny and latestRationale helpers feed in a denial and return the newest
 * dialog.
 */
package com.valsaren.android.base.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.hud.RegularHudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();

    /** The device's Play services say they are there (their Google signature can't be had here). */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class ShadowPlayServicesAvailable {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowPlayServicesAvailable.class)
    public void grantedPermissionShowsSplashStartsSdkWithNmeaFlagAndOpensMapWithFade() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit writes the setting at once, before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingsKeys.UseNmea.key(), true).commit();
        // Play services with its store and its advertising-id service, which Play services' client binds to.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // A PackageInfo that has only a package name is enough for the shadow package manager to
        // list that package as installed.
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        if (code == 1) {
                            reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                        } else {
                            reply.writeInt(0);
                        }
                        // Returning true tells the caller the transaction was handled.
                        return true;
                    }
                });

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView top = activity.findViewById(R.id.splash_top_text);
        assertEquals("Version 3.7.0 (build 103509)\n© Valsaren. All rights reserved.", top.getText().toString());
        Intent next = StartApp.nextScreen(activity);

        assertTrue(app.isSdkInitialized());
        // The UseNmea preference set above must reach the SDK.
        assertTrue(EvtaVo.getInstance().getPrivateApi().isNmeaEnabled());
        // The advertising id must be the string the bound Binder returned.
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", app.getAdvertisingId());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(RegularHudActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The switch to the map uses a fade in and a fade out as its pending transition.
        assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void turningTheDeviceWhileTheSdkStartsStillOpensTheMap() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // The grant goes both to the shadow app and through the result callback, as a real grant
        // would reach the activity both ways.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // recreate runs the destroy and create that turning the device causes, while the SDK start
        // is still under way.
        LaunchActivity turned = controller.recreate().get();
        assertNotNull(turned.findViewById(R.id.splash_top_text));
        assertEquals(RegularHudActivity.class.getName(), StartApp.nextScreen(turned).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionWithRationaleOffersGrantAgainAndExit() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // With the rationale flag on, a denial shows the dialog that offers Grant and Exit.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        deny(activity, request);
        androidx.appcompat.app.AlertDialog dialog = latestRationale();
        assertEquals("Grant", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Grant asks the system again, so a new request object is recorded.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != request);

        deny(activity, shadowOf(activity).getLastRequestedPermission());
        latestRationale().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exit finishes the activity without starting the SDK.
        assertFalse(app.isSdkInitialized());
    }

    @Test
    public void permissionDeniedForGoodOpensAppSettingsAndAsksAgainOnReturn() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        // Without the rationale flag, a denial counts as final, and the dialog offers the app
        // settings instead.
        deny(activity, shadowOf(activity).getLastRequestedPermission());
        Button positive = latestRationale().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Open settings", positive.getText().toString());

        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is opened for a result, with a package: URI for this app.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Coming back with RESULT_CANCELED asks for the permission again; granting it starts the
        // SDK and opens the map.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = StartApp.nextScreen(activity);
        assertTrue(app.isSdkInitialized());
        assertEquals(RegularHudActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sdkThatCannotStartShowsCannotInstallAndExits() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A plain file where the engine's data folder belongs: the engine cannot install its data.
        assertTrue(new File(app.getFilesDir(), "navigation").createNewFile());

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Idling lets the SDK's failure reach the main thread, where the dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.Android_Warnings_CannotInstall), shadowOf(dialog).getMessage().toString());
        assertFalse(app.isSdkInitialized());
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // Location updates are registered while the dialog is up. Pressing its button removes
        // them, finishes the activity and starts no other screen.
        assertFalse(locationManager.getLocationUpdateListeners().isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void deny(LaunchActivity activity, ShadowActivity.PermissionsRequest request) {
        // Denies every requested permission, then idles so that the rationale dialog gets posted.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static androidx.appcompat.app.AlertDialog latestRationale() {
        // The cast assumes the newest dialog is an AppCompat one, as the rationale dialogs are;
        // the cannot-install dialog is read through ShadowAlertDialog instead.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }
}
