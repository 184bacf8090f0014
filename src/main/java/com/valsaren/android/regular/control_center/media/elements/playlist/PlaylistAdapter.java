/*
 * Holds its own copy of the rows and a separate list of selected rows, and binds each row's icon,
 * titles, now-playing mark and check box. A tap is looked up by the holder's current position. In
 * selection mode the tap toggles that row's selection; otherwise it goes to the listener as a
 * folder or song click. Row identity uses PlaylistItem.equals (same class and id), so selections
 * and lookups survive new row objects made for the same playlist or song.
 */
package com.valsaren.android.regular.control_center.media.elements.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentanex.android.navmiiviews.controllers.utils.ViewUtils;
import com.valsaren.android.R;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.FolderItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.SongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of playlists or songs with the now-playing mark. In selection mode (only when the
 * adapter is selectable) a tap selects or unselects a row instead of opening it.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * Receives taps outside selection mode. The click handler in this class calls only the song
     * and folder methods.
     */
    public interface OnPlaylistItemClickListener {
        void onSongClick(SongItem song, int position);

        void onFolderClick(FolderItem folder, int position);

        /** The player went on to song next of the playlist at folderPosition. */
        void onNextSong(int folderPosition, int next);
    }

    private final List<PlaylistItem> items = new ArrayList<>();
    /**
     * Always a subset of items, compared by equals. Kept that way by callForUpdate, removeItem and
     * setSelectionMode.
     */
    private final List<PlaylistItem> selectedItems = new ArrayList<>();
    /**
     * Fixed at construction. When false, setSelectionMode can never turn selection on.
     */
    private final boolean selectable;
    private boolean selectionMode;
    private OnPlaylistItemClickListener listener;

    public PlaylistAdapter(List<PlaylistItem> items, boolean selectable) {
        this.items.addAll(items);
        this.selectable = selectable;
    }

    public void setOnPlaylistItemClickListener(OnPlaylistItemClickListener listener) {
        this.listener = listener;
    }

    public void callForUpdate(List<PlaylistItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // A selection is kept only if an equal row is still there. For example, a rebuilt
        // FolderItem for the same playlist stays checked.
        selectedItems.retainAll(items);
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        // Turning selection off, or asking for it on an adapter that isn't selectable, drops every
        // selection.
        this.selectionMode = selectable && selectionMode;
        if (!this.selectionMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /** A copy, so callers may remove items while going through it. */
    public List<PlaylistItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getItemPosition(PlaylistItem item) {
        return items.indexOf(item);
    }

    public void addItem(PlaylistItem item) {
        items.add(item);
        // The new row is at index size - 1 once it has been added.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(PlaylistItem item) {
        // The row is found by equals, not by object identity. A row that isn't present (-1) leaves
        // the list and the selection unchanged.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            selectedItems.remove(item);
            notifyItemRemoved(position);
        }
    }

    /** Moves the now-playing mark to the row at position. */
    public void setNextItemPlay(int position) {
        // Only the row at the given position is marked. For example, position 2 marks row 2 and
        // clears all others, and a position outside the list, such as -1, clears every row.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCurrentPlaying(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlaylistItem item = items.get(position);
        holder.icon.setImageResource(item instanceof FolderItem ? R.drawable.media_folder : R.drawable.media_song);
        holder.title.setText(item.getTitle());
        ViewUtils.setViewText(holder.subtitle, item.getSubtitle());
        holder.nowPlaying.setVisibility(item.isCurrentPlaying() ? View.VISIBLE : View.GONE);
        holder.nowPlaying.setImageResource(item.isPlaying() ? R.drawable.media_playing : R.drawable.media_paused);
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // Checked state is rebound from the selection list every time, so recycled views don't
        // keep another row's check.
        holder.check.setChecked(selectedItems.contains(item));
        // The position is read when the tap happens, not when the row is bound, so later inserts
        // or removals don't shift it.
        holder.itemView.setOnClickListener(v -> onClick(holder.getAdapterPosition()));
    }

    private void onClick(int position) {
        // NO_POSITION happens while the holder's row is being removed, so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        PlaylistItem item = items.get(position);
        if (selectionMode) {
            // remove returns false when the row wasn't selected, so one call both unselects a
            // selected row and lets an unselected one be added.
            if (!selectedItems.remove(item)) {
                selectedItems.add(item);
            }
            notifyItemChanged(position);
        } else if (listener != null && item instanceof FolderItem) {
            listener.onFolderClick((FolderItem) item, position);
        } else if (listener != null) {
            // Any row that isn't a FolderItem is passed on as a SongItem.
            listener.onSongClick((SongItem) item, position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final ImageView nowPlaying;
        final CheckBox check;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.media_icon);
            title = view.findViewById(R.id.media_title);
            subtitle = view.findViewById(R.id.media_subtitle);
            nowPlaying = view.findViewById(R.id.media_now_playing);
            check = view.findViewById(R.id.media_check);
        }
    }
}
