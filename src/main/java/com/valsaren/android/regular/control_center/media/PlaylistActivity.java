/*
 * Lists the songs of one playlist, named by the id in the starting intent. The playlist is looked
 * up by that id through the playlist manager each time it is needed, both for the list data and
 * for the toolbar title. A song click makes this playlist the manager's selected one and marks the
 * song as next to play. onNextSong moves that mark along.
 */
package com.valsaren.android.regular.control_center.media;

import android.content.Context;
import android.content.Intent;

import com.valsaren.android.regular.control_center.media.elements.Playlist;
import com.valsaren.android.regular.control_center.media.elements.playlist.PlaylistAdapter;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.FolderItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.SongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one playlist, given by its id. Choosing a song makes this the selected playlist
 * and marks the song.
 */
public class PlaylistActivity extends SimpleMediaActivity {

    private static final String PLAYLIST_ID = "playlistId";

    public static void start(Context context, long playlistId) {
        context.startActivity(new Intent(context, PlaylistActivity.class).putExtra(PLAYLIST_ID, playlistId));
    }

    private int getPlaylistPosition() {
        // Without the extra, the id falls back to Playlist.ALL_SONGS_ID. The position is worked
        // out again on each call, so it follows the manager's current order.
        return getPlaylistManager().getPosition(getIntent().getLongExtra(PLAYLIST_ID, Playlist.ALL_SONGS_ID));
    }

    private Playlist getPlaylist() {
        return getPlaylistManager().getPlaylist(getPlaylistPosition());
    }

    @Override
    public PlaylistAdapter getAdapter() {
        PlaylistAdapter adapter = new PlaylistAdapter(data, false);
        adapter.setOnPlaylistItemClickListener(this);
        return adapter;
    }

    @Override
    public List<PlaylistItem> getData() {
        // The songs are loaded anew on each call and copied into a new list.
        return new ArrayList<>(getPlaylist().loadSongs(this));
    }

    @Override
    public String getToolBarStringTitle() {
        return getPlaylist().getName();
    }

    @Override
    public void onSongClick(SongItem song, int position) {
        // This makes this playlist the manager's selected one, by position. position is the
        // clicked index in this activity's list.
        getPlaylistManager().setSelectedPlaylistPosition(getPlaylistPosition());
        getCurrentAdapter().setNextItemPlay(position);
    }

    @Override
    public void onFolderClick(FolderItem folder, int position) {
    }

    @Override
    public void onNextSong(int folderPosition, int next) {
        // Only next is used; folderPosition is ignored.
        getCurrentAdapter().setNextItemPlay(next);
    }
}
