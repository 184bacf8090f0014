/*
 * Turns a Playlist into its FolderItem row. Each call makes a new row, which is equal to earlier
 * rows for that playlist.
 */
package com.valsaren.android.regular.control_center.media.elements.playlist.content;

import com.valsaren.android.regular.control_center.media.elements.Playlist;

public final class PlaylistHelper {

    private PlaylistHelper() {
    }

    public static FolderItem convertToPlaylistItem(Playlist playlist) {
        return new FolderItem(playlist);
    }
}
