package com.valsaren.android.regular.control_center.media.elements;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaren.android.base.common.utils.PreferencesUtils;

import java.util.List;

/**
 * The playlists in list order ("all songs" first), kept in step with the media store by its
 * callers, and the selected one: the playlist the player takes its songs from, remembered by id.
 */
public class PlaylistManager {

    private static final String SELECTED_PLAYLIST_ID = "media_selected_playlist_id";

    private final SharedPreferences preferences;
    private final List<Playlist> playlists;

    public PlaylistManager(Context context) {
        preferences = PreferencesUtils.createSharedPreferences(context);
        playlists = Playlist.loadAll(context);
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public Playlist getPlaylist(int position) {
        return playlists.get(position);
    }

    /** -1 when the selected playlist is gone. */
    public int getSelectedPlaylistPosition() {
        return getPosition(preferences.getLong(SELECTED_PLAYLIST_ID, Playlist.ALL_SONGS_ID));
    }

    /** -1 when no playlist has the id. */
    public int getPosition(long id) {
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedPlaylistPosition(int position) {
        preferences.edit().putLong(SELECTED_PLAYLIST_ID, playlists.get(position).getId()).apply();
    }

    public void addPlaylist(Playlist playlist) {
        playlists.add(playlist);
    }

    public void removePlaylist(int position) {
        playlists.remove(position);
    }
}
