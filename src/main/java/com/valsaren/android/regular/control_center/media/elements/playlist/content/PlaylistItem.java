package com.valsaren.android.regular.control_center.media.elements.playlist.content;

/**
 * A row of a media list. Rows are equal when they are of one kind with one id.
 */
public abstract class PlaylistItem {

    private final long id;
    /** The row the player is on (its playlist, or its song). */
    private boolean currentPlaying;
    /** The player is playing the current row, not paused. */
    private boolean playing;

    protected PlaylistItem(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public abstract String getTitle();

    /** Second line of the row, or null. */
    public abstract String getSubtitle();

    public boolean isCurrentPlaying() {
        return currentPlaying;
    }

    public void setCurrentPlaying(boolean currentPlaying) {
        this.currentPlaying = currentPlaying;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((PlaylistItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
