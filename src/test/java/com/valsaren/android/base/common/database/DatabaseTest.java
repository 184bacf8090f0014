/*
 * Exercises the ActiveAndroid database of saved places, the file UserPoiItems.db in the engine's
 * navigation folder under the app's files dir. Tests either start the app through LaunchActivity,
 * which creates or reopens the file, or call Database.initialize directly, and then read and write
 * Favorite and Recent rows. One test builds a version-2 file by hand and checks its backup and
 * upgrade to version 8. Another points the database at a folder that does not exist. ActiveAndroid
 * is disposed after each test so that the next test opens its own database.
 */
package com.valsaren.android.base.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.database.entity.table.Favorite;
import com.valsaren.android.base.common.database.entity.table.Recent;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.search.v2.SearchQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.List;

import evtavo.ValsarenControl;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final ValsarenApplication app = (ValsarenApplication) RuntimeEnvironment.getApplication();
    /** The engine's data folder, the slot the app opens the saved places in. */
    private final File slot = new File(app.getFilesDir(), "navigation");

    @After
    public void closeDatabase() {
        // Closes ActiveAndroid's database so the next test's start opens its own file instead of
        // reusing this one.
        ActiveAndroid.dispose();
    }

    @Test
    public void favouriteAndRecentSurviveARestartAndClearingRecentsEmptiesThem() {
        startApp();
        // The launch alone must create the file in the slot.
        assertTrue(new File(slot, "UserPoiItems.db").isFile());
        Favorite favorite = new Favorite();
        favorite.name = "Cafe Nord";
        favorite.latitude = 59.33;
        // The address is a nested ValsarenControl object; reading its country back below shows it
        // is stored and restored with the row.
        favorite.address = new ValsarenControl.Address();
        favorite.address.country = "SWE";
        favorite.phoneNumber = "+46 8 123";
        favorite.save();
        // Museum at 2000 ms is expected first from Recent.getAll and Station at 1000 ms second, so
        // the list runs newest first.
        saveRecent("Station", 1000);
        saveRecent("Museum", 2000);

        // The next start: the engine answers again and the app reopens the file.
        ActiveAndroid.dispose();
        app.onControlInitialized();
        // Runs the work posted to the main looper, so the database is open again before the rows
        // are read back.
        shadowOf(Looper.getMainLooper()).idle();

        List<Favorite> favorites = Favorite.getAll();
        assertEquals(1, favorites.size());
        assertEquals("Cafe Nord", favorites.get(0).name);
        assertEquals(59.33, favorites.get(0).latitude, 0);
        assertEquals("SWE", favorites.get(0).address.country);
        assertEquals("+46 8 123", favorites.get(0).phoneNumber);
        List<Recent> recents = Recent.getAll();
        assertEquals("Museum", recents.get(0).name);
        assertEquals(new Date(1000), recents.get(1).date);

        // Clearing the recents must leave the favourite alone; its count of one is checked before
        // the favourite itself is deleted.
        Recent.deleteAll();
        assertTrue(Recent.getAll().isEmpty());
        assertEquals(1, Favorite.getAll().size());
        // Deleting through the instance read back earlier works because that instance carries the
        // row id loaded from the file.
        favorites.get(0).delete();
        assertTrue(Favorite.getAll().isEmpty());
    }

    @Test
    public void version2DatabaseIsBackedUpAndUpgradedTo8KeepingItsRows() {
        // mkdirs must succeed, so the slot must not exist when this test starts.
        assertTrue(slot.mkdirs());
        File file = new File(slot, "UserPoiItems.db");
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            for (String table : new String[]{"Favorite", "Recent"}) {
                // Both tables get the same old schema, without later columns such as the displayed
                // address; the address column holds JSON text.
                old.execSQL("CREATE TABLE " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, LATITUDE REAL, LONGITUDE REAL, ADDRESS TEXT, DATE INTEGER)");
                old.execSQL("INSERT INTO " + table + " (NAME, LATITUDE, LONGITUDE, ADDRESS, DATE) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{"Home " + table, 59.3, 18.0, "{\"country\":\"SWE\"}", 1000L});
            }
            // User version 2 marks the file as the old schema that the app's upgrade path has to
            // handle.
            old.setVersion(2);
        }

        startApp();

        assertEquals(8, ActiveAndroid.getDatabase().getVersion());
        // The exact line that the upgrade logs for a version-2 file must be among all the
        // Crashlytics lines.
        assertTrue(FirebaseCrashlytics.getInstance().getLoggedLines().contains("Manual schema update: 2 -> 1"));
        // The copy with the _bak suffix must still report version 2, so the backup is taken before
        // the upgrade changes the file.
        try (SQLiteDatabase backup = SQLiteDatabase.openDatabase(file.getPath() + "_bak", null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(2, backup.getVersion());
        }
        Favorite favorite = Favorite.getAll().get(0);
        assertEquals("Home Favorite", favorite.name);
        assertEquals("SWE", favorite.address.country);
        // A column missing from the old schema reads as null; saving a value and reading it back
        // shows the column now exists.
        assertNull(favorite.displayedAddress);
        favorite.displayedAddress = "Home street 1";
        favorite.save();
        assertEquals("Home street 1", Favorite.getAll().get(0).displayedAddress);
        assertEquals("Home Recent", Recent.getAll().get(0).name);
        // Passes only if saving a SearchQuery does not throw, that is, if its table also exists
        // after the upgrade.
        new SearchQuery().save();
    }

    @Test
    public void missingSlotFolderLeavesTheAppWithoutDatabase() {
        // The index of the next Crashlytics line, so the two lines logged by the call are read by
        // position.
        int before = FirebaseCrashlytics.getInstance().getLoggedLines().size();

        Database.initialize(app, new File(app.getFilesDir(), "absent").getPath());

        List<String> lines = FirebaseCrashlytics.getInstance().getLoggedLines();
        // The first new line reports the empty path and the second an exception. That line is
        // passed to assertTrue so a failure shows it.
        assertEquals("Manual schema update: empty db path", lines.get(before));
        assertTrue(lines.get(before + 1), lines.get(before + 1).startsWith("Exception: "));
        // No database was opened, so Favorite.getAll is expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, Favorite::getAll);
    }

    private void startApp() {
        // Grants location, takes LaunchActivity through setup and idles the main looper; this is
        // how the tests get the app to open the database in the slot.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void saveRecent(String name, long date) {
        Recent recent = new Recent();
        recent.name = name;
        recent.date = new Date(date);
        recent.save();
    }
}
