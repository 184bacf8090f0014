/*
 * Runs the app's launch gate: it picks the runtime permissions for the device's API level, then
 * calls openNextActivityWithChecks, which checks in order permissions, SDK initialization and the
 * advertising id, and moves to the first onboarding step only when all are present. Each unmet
 * check starts work whose callback (permission result, onControlInitialized, advertising id
 * notification, or the return from app settings) calls back into the same chain. The permission
 * list lives in a static field filled in onCreate, and the activity registers itself as a control
 * listener on the application and removes itself in onDestroy.
 */
package com.valsaren.android.base.launch;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;
import com.valsaren.android.BuildConfig;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.R;
import com.valsaren.android.base.BaseValsarenActivity;
import com.valsaren.android.base.common.PermissionsRationaleDialogFragment;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.oboarding.OnboardingStep;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.regular.launch.SplashView;

import evtavo.ValsarenControl;

import rx.android.schedulers.AndroidSchedulers;

/**
 * LaunchActivity
 * Shows the splash screen while the required permissions are requested and the navigation SDK
 * is initialized, then directs the user to the next activity.
 */
public class LaunchActivity extends BaseValsarenActivity implements ValsarenControl.ControlEventListener {

    public static final String OPEN_UPDATES = "UPDATES";
    public static final String OPEN_USER_SETTINGS = "USER_SETTINGS";

    /**
     * Separate request codes distinguish the permission dialog result from the return from the app
     * settings screen.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 15437;
    private static final int REQUEST_CODE_PERMISSION_SETTINGS = 15438;

    /**
     * Static and null until onCreate fills it; hasAllRequiredPermissions iterates it, so it may
     * only run after onCreate has set it.
     */
    private static String[] REQUIRED_PERMISSIONS = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isDeviceCompatible()) {
            onIncompatibleDevice();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // No external storage write permission on Android 11 and higher
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        } else {
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }

        // Analytics receives the application context and has debug mode switched off before the
        // launch flow starts.
        final Analytics analytics = Analytics.getInstance();
        analytics.setApplicationContext(getApplicationContext());
        analytics.setDebugModeEnabled(false);

        // On recreation the flow is restarted only while the SDK is still starting (its start runs
        // once), so this instance hears it; this avoids a second permission request.
        if (savedInstanceState == null || (hasAllRequiredPermissions() && !isSdkInitialized())) {
            openNextActivityWithChecks();
        }
    }

    private static boolean isDeviceCompatible() {
        return true;
    }

    private void openNextActivityWithChecks() {
        // Order matters: the SDK is initialized only after every permission is granted, and the
        // advertising id is fetched only after the SDK is up.
        if (!hasAllRequiredPermissions()) {
            openSplash();
            requestRequiredPermissions();
        } else if (!isSdkInitialized()) {
            ValsarenApplication application = (ValsarenApplication) getApplication();
            // The listener is registered before initializeLibs so that onControlInitialized or
            // onControlInitializationFailed reaches this activity, which then resumes the chain.
            application.addValsarenControlEventListener(this);
            application.initializeLibs();
            // The splash is set as content before initAfterSplash is called.
            openSplash();
            ((ValsarenApplication) getApplication()).initAfterSplash();
        } else if (((ValsarenApplication) getApplication()).getAdvertisingId() == null) {
            // Once the id is stored, the next pass through the chain reaches openNextActivity.
            retrieveAdvertisingId();
        } else {
            openNextActivity();
        }
    }

    private void retrieveAdvertisingId() {
        ValsarenApplication application = (ValsarenApplication) getApplication();
        // doOnEach fires on the main thread for every notification, including an error or
        // completion, so the chain is re-run whatever the outcome of the retrieval.
        application.retrieveAdvertisingId(this).observeOn(AndroidSchedulers.mainThread())
                .doOnEach(notification -> this.openNextActivityWithChecks()).subscribe();
    }

    private void requestRequiredPermissions() {
        ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
    }

    private boolean hasAllRequiredPermissions() {
        // Example: on Android 11 and higher only fine location is checked; below it, a denied
        // storage permission alone makes this return false.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTINGS);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are ignored, and an empty result array, which Android
        // delivers when the request is interrupted, changes nothing.
        if (requestCode != REQUEST_CODE_PERMISSIONS || permissions.length == 0) {
            return;
        }

        boolean granted = true;
        boolean rationale = false;
        // rationale ends up true if any denied permission can still be asked in-app; if every
        // denied one is blocked (denied with don't-ask-again), the dialog offers the system
        // settings instead of asking again.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    rationale = true;
                }
            }
        }

        if (granted) {
            openNextActivityWithChecks();
            return;
        }

        PermissionsRationaleDialogFragment dialogFragment =
                PermissionsRationaleDialogFragment.newInstance(
                        getString(R.string.Android_RuntimePermissions_RequiredPermissionsRationale),
                        rationale ?
                                getString(R.string.Android_RuntimePermissions_Grant) :
                                getString(R.string.Android_RuntimePermissions_OpenSettings),
                        getString(R.string.Android_RuntimePermissions_Exit));
        // Copied into an effectively final local so the anonymous listener can read it.
        final boolean retry = rationale;
        dialogFragment.setListener(new PermissionsRationaleDialogFragment.Listener() {
            @Override
            public void onPositiveButtonClicked() {
                if (retry) {
                    requestRequiredPermissions();
                } else {
                    openPermissionSettings();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                // Choosing exit finishes the activity without opening the next screen.
                finish();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION_SETTINGS) {
            // Returning from settings re-requests all permissions; already granted ones come back
            // granted without a prompt, so onRequestPermissionsResult continues the chain.
            requestRequiredPermissions();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the application from calling back into a destroyed instance.
        super.onDestroy();
        ((ValsarenApplication) getApplication()).removeValsarenControlEventListener(this);
    }

    @Override
    public void onControlInitialized() {
        // The stored NMEA setting is applied to the SDK before the chain moves on.
        boolean useNmea = PreferencesUtils.getBoolean(sharedPreferences, SettingsKeys.UseNmea);
        getPrivateApi().setNmeaEnabled(useNmea);

        openNextActivityWithChecks();
    }

    @Override
    public void onControlInitializationFailed(ValsarenControl.ControlInitializationError controlInitializationError) {
        // The dialog cannot be cancelled, so OK is the only way out; it destroys the control and
        // finishes the activity.
        new AlertDialog.Builder(this).setMessage(R.string.Android_Warnings_CannotInstall)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    getValsarenControl().destroy();
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onResourcesPreparationStarted() { }

    @Override
    public void onResourcesPreparationFinished() { }

    @Override
    public void onSettingsUpdated() { }

    private void openNextActivity() {
        ValsarenApplication valsarenApplication = (ValsarenApplication) getApplication();
        // Returns without navigating if the SDK is not initialized.
        if (!valsarenApplication.isSdkInitialized()) return;

        valsarenApplication.setShouldOpenHud(ValsarenApplication.canOpenHud(this));

        Intent intent = OnboardingStep.LAUNCH.nextStepIntent(this);
        // If the onboarding chain returns no intent, the activity stays on the splash and is not
        // finished.
        if (intent != null) {
            startActivity(intent);
            finish();
            // The fade pair is set right after finish so it replaces the default transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void openSplash() {
        String versionName = BuildConfig.VERSION_NAME;

        // initialize version
        int versionCode = BuildConfig.VERSION_CODE;
        String copyright = getCopyrightString();
        String splashText = String.format(
                getString(R.string.SplashDialog_VersionWithBuild),
                versionName, versionCode, copyright);

        SplashView splashView = new SplashView(this);

        splashView.setTopText(splashText);

        // Status bar padding is added before the view becomes the content.
        StatusBarUtils.addStatusBarPadding(splashView);

        setContentView(splashView);
    }

    private void onIncompatibleDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.Global_Notifications_Error)
                .setMessage(R.string.Global_Notifications_IncompatibleDevice)
                .setOnCancelListener(dialog -> finish())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish());
        builder.show();
    }

    private String getCopyrightString() {
        String copyright;
        Resources.Theme theme = getTheme();
        TypedValue valueStorage = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, so a string given through a
        // resource reference is accepted; any other value type uses the fallback.
        if (theme.resolveAttribute(R.attr.splash_dialog_copyright_string,
                valueStorage, true) && valueStorage.type == TypedValue.TYPE_STRING) {
            // the theme may override the splash copyright string with a custom attribute
            copyright = valueStorage.string.toString();
        } else {
            copyright = getString(R.string.SplashDialog_CopyrightString_new, getString(R.string.app_label));
        }
        return copyright;
    }

    /**
     * Builds an explicit intent for this activity with no extras.
     */
    public static Intent CreateIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

}
