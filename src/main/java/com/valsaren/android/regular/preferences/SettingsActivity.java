/*
 * Hosts the settings fragments. onCreateFirstFragment supplies the main SettingsFragment. A
 * preference that names a fragment is opened through onPreferenceStartFragment, with the
 * preference's extras as its arguments. A lifecycle callback sets the vehicle parameters row's
 * visibility in each SettingsFragment as that fragment is created.
 */
package com.valsaren.android.regular.preferences;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valsaren.android.BuildConfig;
import com.valsaren.android.R;
import com.valsaren.android.base.SimpleActivity;

/**
 * The settings screen: the main settings first, their sub-screens (Sounds, vehicle parameters) on
 * the back stack. Started with new Intent(context, SettingsActivity.class).
 */
public class SettingsActivity extends SimpleActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The vehicle parameters row shows only in flavours that offer them.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle state) {
                // PreferenceFragmentCompat builds its preferences in its own onCreate, so the row
                // can be found here. If the key is missing, row is null and nothing changes.
                Preference row = f instanceof SettingsFragment
                        ? ((SettingsFragment) f).findPreference(getString(R.string.setting_key_vehicle_parameters)) : null;
                if (row != null) {
                    row.setVisible(BuildConfig.VEHICLE_PARAMETERS);
                }
            }
        }, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onCreateFirstFragment() {
        return new SettingsFragment();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The factory builds the fragment from the class name in the preference's fragment
        // attribute.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(pref.getExtras());
        openFragment(fragment);
        // Returning true tells the preference framework the request has been handled.
        return true;
    }
}
