/*
 * Wraps a Playlist as a list row. Its id is the playlist's id, and its title reads the playlist's
 * current name, so a rename shows when the row is rebound. It has no subtitle.
 */
package com.valsaren.android.regular.control_center.media.elements.playlist.content;

import com.valsaren.android.regular.control_center.media.elements.Playlist;

/** A playlist's row. */
public class FolderItem extends PlaylistItem {

    private final Playlist playlist;

    public FolderItem(Playlist playlist) {
        super(playlist.getId());
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public String getTitle() {
        return playlist.getName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
