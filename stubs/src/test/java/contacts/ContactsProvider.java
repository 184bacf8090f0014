/*
 * Answers every contacts query from one in-memory table of three postal addresses, ignoring the
 * URI, unlike Android's contacts provider, which serves each URI its own data.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's contacts (the contacts provider, which the host lacks): the postal
 * addresses of a few contacts, in an in-memory SQLite table with the provider's column names, so
 * every query runs for real. Register it with {@link #register()}.
 */
public class ContactsProvider extends ContentProvider {

    /** Name, street, city. */
    private static final String[][] POSTAL = {
            {"Cafe Bageriet", "Hornsgatan 10", "Stockholm"},
            {"Anna Berg", "Drottninggatan 60", "Stockholm"},
            {"Olle Lind", "Baker Street", "London"},
    };

    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE postal (" + StructuredPostal.DISPLAY_NAME + " TEXT, " + StructuredPostal.FORMATTED_ADDRESS
                + " TEXT, " + StructuredPostal.STREET + " TEXT, " + StructuredPostal.CITY + " TEXT)");
        for (String[] contact : POSTAL) {
            db.execSQL("INSERT INTO postal VALUES (?, ?, ?, ?)", new Object[]{contact[0], contact[1] + ", " + contact[2],
                    contact[1], contact[2]});
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("postal", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return StructuredPostal.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here; Android's contacts provider accepts them.
        throw new UnsupportedOperationException("read-only contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only contacts");
    }
}
