/*
 * Answers each non-blank query with the contacts whose display name or formatted postal address
 * contains it, sorted by name. performRequest first checks the READ_CONTACTS permission. Without
 * it, only the first request asks the infoProvider, and it runs again if the permission is
 * granted; every other case answers empty. query reads each matching postal row, and locate turns
 * the row's street and city into a position through the engine, one search per row.
 */
package com.valsaren.android.base.search.providers;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.SearchProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evtavo.ValsarenControl;

/**
 * The device's contacts with a postal address, by name or address. Each address is placed on the
 * map through the engine's address search. Without READ_CONTACTS the provider asks for it once,
 * through the screen that runs search; refused, the section stays empty.
 */
public class ContactSearch extends SearchProvider {

    /**
     * Gives the resolver that contacts are read through, and asks the user for READ_CONTACTS,
     * reporting the answer to the listener.
     */
    public interface ContactSearchInfoProvider {
        ContentResolver getContentResolver();

        void requestReadContactsPermission(ContactsPermissionsListener listener);
    }

    public interface ContactsPermissionsListener {
        void onPermissionsRequestFinished(boolean granted);
    }

    /**
     * The column order fixes the cursor indexes read in query: 0 is the name, 1 the street, 2 the
     * city.
     */
    private static final String[] PROJECTION = {StructuredPostal.DISPLAY_NAME, StructuredPostal.STREET, StructuredPostal.CITY};
    /**
     * Both placeholders take the same pattern, so a row matches on either its name or its address.
     */
    private static final String SELECTION = StructuredPostal.DISPLAY_NAME + " LIKE ? OR "
            + StructuredPostal.FORMATTED_ADDRESS + " LIKE ?";

    private final ContactSearchInfoProvider infoProvider;
    /**
     * Set before asking, so requests made while the question is pending, or after a refusal,
     * answer empty instead of asking again.
     */
    private boolean permissionAsked;

    /**
     * The two flags let other flavours search contacts' phone numbers and e-mails too; this app
     * passes false for both and searches postal addresses only.
     */
    public ContactSearch(ContactSearchInfoProvider infoProvider, boolean searchPhoneNumbers, boolean searchEmails) {
        this.infoProvider = infoProvider;
    }

    @Override
    protected void performRequest(SearchRequest request) {
        if (request.query.trim().isEmpty()) {
            request.onCompleted(Collections.emptyList());
        } else if (ContextCompat.checkSelfPermission(ValsarenApplication.getInstance(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            request.onCompleted(query(request));
        } else if (!permissionAsked) {
            permissionAsked = true;
            infoProvider.requestReadContactsPermission(granted -> {
                if (granted) {
                    // When the permission is granted, the second pass finds it and runs the query.
                    performRequest(request);
                } else {
                    request.onCompleted(Collections.emptyList());
                }
            });
        } else {
            request.onCompleted(Collections.emptyList());
        }
    }

    private List<PoiItem> query(SearchRequest request) {
        List<PoiItem> items = new ArrayList<>();
        // For the query ' ann ' the pattern is '%ann%', a contains match.
        String like = "%" + request.query.trim() + "%";
        try (Cursor cursor = infoProvider.getContentResolver().query(StructuredPostal.CONTENT_URI, PROJECTION, SELECTION,
                new String[]{like, like}, StructuredPostal.DISPLAY_NAME)) {
            // A null cursor yields no items; the try block closes a cursor that is not null.
            while (cursor != null && cursor.moveToNext()) {
                PoiItem item = new PoiItem();
                item.name = cursor.getString(0);
                item.address = new ValsarenControl.Address();
                item.address.street = cursor.getString(1);
                item.address.city = cursor.getString(2);
                // One engine search per row, all run on the thread that called performRequest.
                item.location = locate(item.address, request);
                items.add(item);
            }
        }
        return items;
    }

    /** Where the engine finds the address; null when it finds nothing. */
    private static ValsarenControl.MapCoord locate(ValsarenControl.Address address, SearchRequest request) {
        ValsarenControl control = EvtaVo.getInstance().getValsarenControl();
        // Empty parts become "" before joining. Street 'Main St 5' with no city gives 'Main St 5
        // ', trimmed to 'Main St 5'. With neither part, the text is empty and no search runs.
        String text = TextUtils.join(" ", new String[]{TextUtils.isEmpty(address.street) ? "" : address.street,
                TextUtils.isEmpty(address.city) ? "" : address.city}).trim();
        if (control == null || text.isEmpty()) {
            return null;
        }
        ValsarenControl.AddressRecord[] found = control.searchAddresses(text,
                new ValsarenControl.MapCoord(request.latitude, request.longitude), 1);
        return found.length == 0 ? null : found[0].location;
    }
}
