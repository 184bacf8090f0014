/*
 * Wraps one media-store audio playlist as an id and a name. Its static methods create a playlist,
 * delete one, or list them all. Its instance methods rename a playlist and read its songs. Every
 * store call goes through the context's ContentResolver on the external Playlists URI. The "all
 * songs" entry exists only in memory: loadAll puts it first, and loadSongs answers it from the
 * whole audio table instead of a playlist's members.
 */
package com.valsaren.android.regular.control_center.media.elements;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valsaren.android.R;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.SongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A music playlist of the device's media store. The built-in "all songs" playlist (id -1) holds
 * every song and is not stored.
 */
@SuppressWarnings("deprecation") // MediaStore.Audio.Playlists is the device's playlist store
public class Playlist {

    /**
     * Used in place of a store id for the "all songs" playlist, and checked for in loadSongs and
     * in the rename dialog.
     */
    public static final long ALL_SONGS_ID = -1;

    private final long id;
    private String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Playlist create(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The new playlist's id is the last segment of the row URI that the store returns.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        return new Playlist(ContentUris.parseId(uri), name);
    }

    public static void deletePlaylist(Context context, long id) {
        context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id), null, null);
    }

    public void rename(Context context, String newName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, newName);
        // The store row is updated before the in-memory name changes, so getName gives the new
        // name only after the update call has returned.
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id), values, null, null);
        name = newName;
    }

    /** "All songs" first, then the stored playlists by name. */
    public static List<Playlist> loadAll(Context context) {
        List<Playlist> playlists = new ArrayList<>();
        playlists.add(new Playlist(ALL_SONGS_ID, context.getString(R.string.Media_AllSongs)));
        // Sorting is done by the store's query on the name column. The cursor is closed when the
        // block ends, and a null cursor is allowed by try-with-resources.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return playlists;
    }

    /** The songs in play order; for "all songs" every piece of music by title. */
    public List<SongItem> loadSongs(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST};
        // Both queries put the song's audio id at column 0, title at 1 and artist at 2. The loop
        // below can therefore read either cursor the same way, and a song gets the same id in "all
        // songs" as in a stored playlist.
        Cursor cursor = id == ALL_SONGS_ID
                ? resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, columns[0], columns[1]},
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)
                : resolver.query(MediaStore.Audio.Playlists.Members.getContentUri(MediaStore.VOLUME_EXTERNAL, id),
                        new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, columns[0], columns[1]},
                        null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        List<SongItem> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A SongItem's id is the audio id, so the same song found in two playlists gives
                // equal rows.
                songs.add(new SongItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return songs;
    }
}
