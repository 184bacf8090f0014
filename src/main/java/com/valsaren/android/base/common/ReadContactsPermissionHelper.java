package com.valsaren.android.base.common;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valsaren.android.base.search.providers.ContactSearch;

/**
 * Asks for READ_CONTACTS through a fragment, which hands the answer back through
 * onRequestPermissionsResult. Granted already, the listener hears so at once.
 */
public class ReadContactsPermissionHelper {

    private static final int REQUEST_CODE = 17;

    private final Fragment fragment;
    private final ContactSearch.ContactsPermissionsListener listener;

    public ReadContactsPermissionHelper(Fragment fragment, ContactSearch.ContactsPermissionsListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public void requestReadContactsPermission() {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionsRequestFinished(true);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            listener.onPermissionsRequestFinished(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
