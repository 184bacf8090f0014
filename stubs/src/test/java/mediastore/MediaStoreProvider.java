/*
 * Builds its tables and seed rows in onCreate and routes each call through the URI matcher:
 * queries read audio, playlists or the members view, while writes touch only playlists.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's media store (the Android host here has none): its audio, playlist
 * and playlist-member tables under the "media" authority, in an in-memory database holding a few
 * songs and two playlists. Register it with {@link #register()}.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, PLAYLISTS = 2, PLAYLIST = 3, MEMBERS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#", PLAYLIST);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, is_music INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT m._id, m.playlist_id, m.audio_id, m.play_order, a.title, a.artist"
                + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        Object[][] songs = {
                {1, "Highway Lights", "The Overtakers", 1}, {2, "Coastal Road", "Mira Stone", 1},
                {3, "Night Drive", "The Overtakers", 1}, {4, "Roundabout Waltz", "Quartet Nord", 1},
                {5, "Voice memo", "Recorder", 0}};
        for (Object[] song : songs) {
            db.execSQL("INSERT INTO audio VALUES (?, ?, ?, ?)", song);
        }
        Object[][] playlists = {{10, "Favourites", new int[]{2, 1}}, {11, "Morning commute", new int[]{3, 4, 1}}};
        for (Object[] playlist : playlists) {
            db.execSQL("INSERT INTO playlists VALUES (?, ?)", new Object[]{playlist[0], playlist[1]});
            int[] audioIds = (int[]) playlist[2];
            for (int i = 0; i < audioIds.length; i++) {
                db.execSQL("INSERT INTO playlist_map (playlist_id, audio_id, play_order) VALUES (?, ?, ?)",
                        new Object[]{playlist[0], audioIds[i], i});
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case PLAYLISTS:
                return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
            case MEMBERS:
                // Unlike the real media store, a members query drops the caller's selection and
                // arguments and filters only by the playlist id in the path.
                return db.query("members", projection, "playlist_id = ?",
                        new String[]{uri.getPathSegments().get(3)}, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != PLAYLISTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insert("playlists", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != PLAYLIST) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.update("playlists", values, "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != PLAYLIST) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("playlist_map", "playlist_id = ?", id);
        return db.delete("playlists", "_id = ?", id);
    }

    @Override
    public String getType(Uri uri) {
        // The real media store reports a MIME type for its URIs, while this stub gives null for
        // every URI.
        return null;
    }
}
