/*
 * Shows the main settings screen from R.xml.main_settings and opens the screen tied to each tapped
 * entry. onCreatePreferences caches the keys of the clickable entries and adds or removes the
 * developer and GDPR entries. onCreateView then fills the road-event, POI and distance-unit lists
 * from the engine's current settings, and skips this while the activity restarts.
 * onPreferenceTreeClick matches the tapped key against the cached keys, opens a dialog or
 * activity, then defers to the superclass. The host activity is cast to SdkHolder and its
 * application to ValsarenApplication without checks.
 */
package com.valsaren.android.regular.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.DeveloperSettings;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.R;
import com.valsaren.android.base.common.LifecycleUtils;
import com.valsaren.android.base.disclamer.DisclaimerActivity;
import com.valsaren.android.base.gpdr_consent.GdprConsentActivity;
import com.valsaren.android.base.gpdr_consent.GdprManager;
import com.valsaren.android.base.inappstore.controllers.InAppStoreOptions;
import com.valsaren.android.base.inappstore.controllers.InAppStorePageType;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.in_car.preferences.dialogs.ChangeProductPathDialogFragment;
import com.valsaren.android.regular.hud.dialogs.RegularAboutDialogFragment;
import com.valsaren.android.regular.hud.dialogs.RegularClearRecentsDialogFragment;
import com.valsaren.android.regular.hud.dialogs.RegularDeviceIdDialogFragment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import evtavo.ValsarenControl;
import evtavo.POICategory;

public class SettingsFragment extends PreferenceFragmentCompat {

    private String deviceIdKey;
    private String termOfUseKey;
    private String aboutKey;
    private String disclaimerKey;
    private String clearRecentKey;
    private String installedKey;
    private String changeStorageKey;
    private String gdprAgreementKey;

    ValsarenControl valsarenControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity or an SDK that is not yet initialized, the fragment is not retained.
        // Otherwise it survives configuration changes.
        if (
                getActivity() == null ||
                !((ValsarenApplication) getActivity().getApplication()).isSdkInitialized()
        ) {
            return;
        }
        setRetainInstance(true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.main_settings);

        // These cached keys are compared in onPreferenceTreeClick with TextUtils.equals, which
        // also accepts a null key.
        deviceIdKey = getString(R.string.setting_key_valsaren_device_id);
        termOfUseKey = getString(R.string.setting_key_valsaren_term_of_use);
        aboutKey = getString(R.string.setting_key_valsaren_about);
        disclaimerKey = getString(R.string.setting_key_valsaren_disclaimer);
        clearRecentKey = getString(R.string.setting_key_valsaren_clear_recent);
        installedKey = getString(R.string.setting_key_valsaren_installed_products);
        changeStorageKey = getString(R.string.setting_key_valsaren_change_product_path);
        gdprAgreementKey = getString(R.string.setting_key_ui_gdpr_agreement);

        // Assumes the host activity implements SdkHolder.
        valsarenControl = ((SdkHolder) getActivity()).getValsarenControl();

        // developer settings are only shown in testing mode
        Preference developerSettingsPreference = findPreference(getString(R.string.setting_key_valsaren_developer_settings));
        if (DeveloperSettings.isTestingMode()) {
            getPreferenceScreen().addPreference(developerSettingsPreference);
        } else {
            getPreferenceScreen().removePreference(developerSettingsPreference);
        }

        // show/hide gdpr agreement menu option
        GdprManager gdprManager = ((ValsarenApplication) getActivity().getApplication()).getGdprManager();
        PreferenceGroup otherGroup = findPreference(getString(R.string.setting_key_ui_group_other));
        Preference gdprAgreementPreference = findPreference(gdprAgreementKey);
        // The entry is removed from the "other" group, so it must be declared inside that group in
        // the XML.
        if (!gdprManager.shouldShowGdprAgreementPreference()) {
            otherGroup.removePreference(gdprAgreementPreference);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While the activity restarts, no view is built at all.
        if (isRestarting()) {
            return null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);

        MultiSelectListPreference roadEventsPref = findPreference(SettingsKeys.RoadEvents.key());
        MultiSelectListPreference poiPref = findPreference(SettingsKeys.PoiOnMap.key());

        // This second restart check comes after the view is inflated, so the view is still
        // returned but the engine settings are not read.
        if (LifecycleUtils.isRestarting(getActivity())) {
            return view;
        }

        initDisplayedPoiCategories(roadEventsPref, ValsarenControl.getSettings().getRoadEventCategories());
        initDisplayedPoiCategories(poiPref, ValsarenControl.getSettings().getPoiCategories());
        // Until the user chooses, the engine's units are shown.
        ListPreference unitsPref = findPreference(SettingsKeys.UnitDistance.key());
        // A null value means nothing is stored yet. The engine's unit as a number string becomes
        // the value and must match one of the list's entry values.
        if (unitsPref.getValue() == null) {
            unitsPref.setValue(String.valueOf(ValsarenControl.getSettings().getDistanceUnits().ToInt()));
        }

        return view;
    }

    /**
     * Builds parallel arrays from the categories: names as entries and ids as string values. For
     * example, a shown category with id 12 named Fuel gives entry "Fuel", value "12", and "12" is
     * ticked.
     */
    private void initDisplayedPoiCategories(MultiSelectListPreference preference, POICategory[] displayedPoiCategories) {
        if (preference == null) {
            return;
        }

        // A null array is treated as an empty list, so the preference ends up with no choices.
        if (displayedPoiCategories == null) {
            displayedPoiCategories = new POICategory[0];
        }

        CharSequence[] entries = new CharSequence[displayedPoiCategories.length];
        CharSequence[] values = new CharSequence[displayedPoiCategories.length];
        Set<String> shown = new HashSet<>();

        for (int i = 0; i < displayedPoiCategories.length; i++) {
            entries[i] = displayedPoiCategories[i].name;
            values[i] = String.valueOf(displayedPoiCategories[i].id);
            if (displayedPoiCategories[i].isShownOnMap) {
                shown.add(values[i].toString());
            }
        }

        // Both arrays have the same length, one slot per category.
        preference.setEntryValues(values);
        preference.setEntries(entries);
        // Until the user chooses, the categories the engine shows are ticked.
        if (!preference.getSharedPreferences().contains(preference.getKey())) {
            preference.setValues(shown);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back after returning from another screen.
        getActivity().setTitle(R.string.Button_Settings);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
       // Each key opens one screen, and unmatched keys fall through. The superclass is called for
       // every tap, including handled ones.
       String key = preference.getKey();
       if (TextUtils.equals(key, deviceIdKey)) {
           DialogFragment regularDeviceIdDialogFragment = RegularDeviceIdDialogFragment.newInstance();
           regularDeviceIdDialogFragment.show(getParentFragmentManager(), regularDeviceIdDialogFragment.getTag());
       } else if (TextUtils.equals(key, termOfUseKey)) {
           // Opens the terms page in whatever app handles ACTION_VIEW for that address.
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/terms-and-conditions-of-use/"));
           startActivity(intent);
       } else if (TextUtils.equals(key, clearRecentKey)) {
           DialogFragment regularClearRecentsDialogFragment = RegularClearRecentsDialogFragment.newInstance();
           regularClearRecentsDialogFragment.show(getParentFragmentManager(), regularClearRecentsDialogFragment.getTag());
       } else if (TextUtils.equals(key, aboutKey)) {
           DialogFragment regularAboutDialogFragment = RegularAboutDialogFragment.newInstance();
           regularAboutDialogFragment.show(getParentFragmentManager(), regularAboutDialogFragment.getTag());
       } else if (TextUtils.equals(key, disclaimerKey)) {
           startActivity(new Intent(getActivity(), DisclaimerActivity.class));
       } else if (TextUtils.equals(key, installedKey)) {
           // Opens the in-app store on its purchases page.
           Intent intent = InAppStoreOptions.builder()
                                            .setPageType(InAppStorePageType.PURCHASES)
                                            .build()
                                            .toIntent(getActivity());
           startActivity(intent);
       } else if (TextUtils.equals(key, changeStorageKey)) {
           // The dialog receives the engine's current download folder as a File.
           DialogFragment dialog = ChangeProductPathDialogFragment.newInstance(new File(((SdkHolder) getActivity()).getValsarenControl().getDownloadedProductsPath()));
           dialog.show(getParentFragmentManager(), dialog.getTag());
       } else if (TextUtils.equals(key, gdprAgreementKey)) {
           startActivity(GdprConsentActivity.createStartIntent(getActivity(), true));
       }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * The same check onCreateView uses to skip building the view.
     */
    protected boolean isRestarting() {
       return LifecycleUtils.isRestarting(getActivity());
    }
}
