/*
 * Sets up the ActiveAndroid database for favorites, recents, their categories and search queries,
 * in a file inside a given directory. initialize first disposes any open instance. Before
 * ActiveAndroid opens the file, it copies the file once to a backup and rewrites the stored SQLite
 * version of older files from the columns actually present. Failures in the backup, the version
 * rewrite and the final initialisation are recorded to Crashlytics, not thrown.
 */
package com.valsaren.android.base.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.database.entity.table.FavoriteCategory;
import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.base.common.database.entity.table.RecentCategory;
import com.valsaren.android.base.common.database.serializer.AddressSerializer;
import com.valsaren.android.base.common.database.serializer.DateSerializer;
import com.valsaren.android.base.common.database.serializer.ListGsonSerializer;
import com.valsaren.android.regular.search.v2.SearchQuery;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public final class Database {

    public static final String TAG = "Database";

    private static final String DATABASE_NAME = "UserPoiItems";

    /**
     * Target schema version handed to the ActiveAndroid configuration.
     */
    private static final int DATABASE_VERSION = 8;

    public static void initialize(Context context, String basePathId) {

        ActiveAndroid.dispose();
        // Empty when the directory does not exist, and both helpers below then return early.
        final String databasePathId = generateDatabasePath(basePathId);
        // The backup is taken before the version rewrite and before ActiveAndroid opens the file,
        // so it holds the file as it was.
        makeDbBackupIfNeeded(databasePathId);
        updateSchemaVersionByHand(databasePathId);
        final Configuration configuration = buildDbConfiguration(context, databasePathId);

        // SQLiteException and StringIndexOutOfBoundsException are recorded and swallowed.
        // ActiveAndroid may then be left uninitialised.
        try {
            ActiveAndroid.initialize(configuration);
        } catch (SQLiteException | StringIndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static void makeDbBackupIfNeeded(String databasePath) {
        if (TextUtils.isEmpty(databasePath)) {
            return;
        }

        final File sourceFile = new File(databasePath);
        if (!sourceFile.exists()) {
            return;
        }

        // The backup sits next to the database with the suffix "_bak". It is made only when
        // absent, so the first copy is kept and never overwritten.
        final File backupFile = new File(databasePath + "_bak");
        if (backupFile.exists()) {
            return;
        }

        try {
            FileUtils.copyFile(sourceFile, backupFile);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static void updateSchemaVersionByHand(String databasePath) {
        if (TextUtils.isEmpty(databasePath)) {
            FirebaseCrashlytics.getInstance().log("Manual schema update: empty db path");
            return;
        }

        final File sourceFile = new File(databasePath);
        if (!sourceFile.exists()) {
            FirebaseCrashlytics.getInstance().log("Manual schema update: db doesn't exist");
            return;
        }

        // try-with-resources closes the handle before ActiveAndroid opens the same file.
        try (final SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE)) {
            final int currentVersion = db.getVersion();
            // Only databases at version 7 or below get their version recomputed from the table columns
            if (currentVersion > 7) {
                return;
            } else {
                FirebaseCrashlytics.getInstance().log("Manual schema update, current version: " + currentVersion);
            }
            // For example, a version-7 file whose Favorite table has EMAIL but not
            // DISPLAYED_ADDRESS gets version 5.
            final int calculatedSchemaVersion = getActualSchemaVersion(db);
            db.setVersion(calculatedSchemaVersion);
            FirebaseCrashlytics.getInstance().log("Manual schema update: " + currentVersion + " -> " + calculatedSchemaVersion);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static int getActualSchemaVersion(SQLiteDatabase db) {
        final Cursor cursor = db.rawQuery(String.format(Locale.US, "PRAGMA table_info(%s);", Favorite.TABLE_INFO.getTableName()), null);
        final Set<String> columnNames = new HashSet<>();
        while (cursor.moveToNext()) {
            columnNames.add(cursor.getString(1));
        }
        cursor.close();
        if (columnNames.contains("DISPLAYED_ADDRESS")) {
            return 6;
        }
        if (columnNames.contains("EMAIL")) {
            return 5;
        }
        if (columnNames.contains("PHONE_NUMBER")) {
            return 4;
        }
        if (columnNames.contains("IMAGE_URL")) {
            return 3;
        }
        return 1;
    }

    /**
     * Package-private configuration with the same models and serializers but a fixed relative file
     * name.
     */
    static Configuration buildStubDbConfiguration(Context context) {
        return buildDbConfiguration(context, "StubForContentProvider.db");
    }

    private static Configuration buildDbConfiguration(Context context, String databasePath) {
        // The model classes listed here are the tables ActiveAndroid manages, and the serializers
        // convert the custom field types.
        return new Configuration.Builder(context).setDatabaseName(databasePath).setDatabaseVersion(DATABASE_VERSION).setTypeSerializers(AddressSerializer.class, DateSerializer.class, ListGsonSerializer.class)
                .addModelClasses(Favorite.class).addModelClasses(FavoriteCategory.class).addModelClasses(Recent.class).addModelClasses(RecentCategory.class)
                .addModelClasses(SearchQuery.class).create();
    }

    private static String generateDatabasePath(String directoryPath) {
        final File slotRoot = new File(directoryPath);
        // For example, "/data/x" becomes "/data/x/UserPoiItems.db". A missing directory gives "".
        return slotRoot.exists() ? String.format("%s%s%s.db", slotRoot.getAbsolutePath(), File.separator, DATABASE_NAME) : "";
    }
}
