/*
 * Song rows are keyed by their media-store audio id, so one song read from two playlists gives
 * equal rows. The artist is the row's subtitle.
 */
package com.valsaren.android.regular.control_center.media.elements.playlist.content;

/** A song's row: its title and artist. */
public class SongItem extends PlaylistItem {

    private final String title;
    private final String artist;

    public SongItem(long audioId, String title, String artist) {
        super(audioId);
        this.title = title;
        this.artist = artist;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return artist;
    }
}
