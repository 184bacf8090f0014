/*
 * Screen that lists playlists as folder items on top of SimpleMediaActivity. getData builds the
 * list from getFolders and marks the selected playlist as current, with its playing state.
 * Selection mode supports delete and edit. A click opens a playlist, and the add button creates
 * one through a dialog. Each change goes to Playlist, the playlist manager and the adapter
 * together, so their positions stay lined up.
 */
package com.valsaren.android.regular.control_center.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsaren.android.R;
import com.valsaren.android.regular.control_center.media.elements.Playlist;
import com.valsaren.android.regular.control_center.media.elements.playlist.PlaylistAdapter;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.AddFloatingActionButton;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.FolderItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistHelper;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.SongItem;
import com.valsaren.android.regular.control_center.media.misc.DialogUtils;
import com.valsaren.android.regular.control_center.media.playlist_dialog.AddPlaylistDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PlaylistMainActivity extends SimpleMediaActivity {
    private PlaylistEditFragment dialog;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PlaylistMainActivity.class);
    }

    @Override
    public boolean isActionModeEnabled() {
        return true;
    }

    @Override
    public PlaylistAdapter getAdapter() {
        PlaylistAdapter adapter = new PlaylistAdapter(data, true);
        adapter.setOnPlaylistItemClickListener(this);
        return adapter;
    }

    @Override
    public List<PlaylistItem> getData() {
        List<PlaylistItem> list = new ArrayList<>();
        list.addAll(getFolders());
        // Example: if the selected playlist position is 2, the third folder is marked current and
        // gets the audio manager's playing flag.
        for (PlaylistItem item : list) {
            if (list.indexOf(item) == getPlaylistManager().getSelectedPlaylistPosition()) {
                item.setPlaying(getAudioManager().isAudioPlaying());
                item.setCurrentPlaying(true);
            }
        }

        return list;
    }

    @Override
    public String getToolBarStringTitle() {
        return getString(R.string.QuickMenu_Playlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on resume so the current and playing marks match what happened while this screen
        // was not in front.
        getCurrentAdapter().callForUpdate(getData());
    }

    @Override
    public void onDeleteContentData() {
        super.onDeleteContentData();
        for (PlaylistItem item : getCurrentAdapter().getSelectedItems()) {
            // The all-songs entry is never deleted, even when selected.
            if (item.getId() == Playlist.ALL_SONGS_ID)
                continue;

            Playlist.deletePlaylist(this, item.getId());
            // The position is looked up before removeItem, because the item has no position once
            // removed; manager and adapter are changed at the same index.
            getPlaylistManager().removePlaylist(getCurrentAdapter().getItemPosition(item));
            getCurrentAdapter().removeItem(item);
        }
    }

    @Override
    public void onEditContentData() {
        super.onEditContentData();

        // Nothing selected means no edit dialog.
        if (getCurrentAdapter().getSelectedItems().isEmpty())
            return;

        dialog = PlaylistEditFragment.newInstance();
        dialog.setData(selectedElements());
        // After an edit the selection is cleared, the list is rebuilt from getData, and
        // onUpdateEditMode is called with null.
        dialog.setOnEditClickListener(() -> {
            getCurrentAdapter().clearSelections();
            getCurrentAdapter().callForUpdate(getData());
            onUpdateEditMode(null);
        });
        dialog.show(getSupportFragmentManager(), "PlaylistEditFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isDeleteOptionActive() {
        return true;
    }

    @Override
    public boolean isEditOptionActive() {
        return true;
    }

    @Override
    public void onSongClick(SongItem song, int position) {

    }

    @Override
    public void onFolderClick(FolderItem folder, int position) {
        // Opens the playlist's contents by its id.
        PlaylistActivity.start(this, folder.getId());
    }

    @Override
    public void onNextSong(int folderPosition, int next) {
        // Only the folder position is used; next is ignored.
        getCurrentAdapter().setNextItemPlay(folderPosition);
    }

    @Override
    protected void onInitInsertButton(AddFloatingActionButton button) {
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            AddPlaylistDialogFragment fragment = AddPlaylistDialogFragment.newInstance();
            fragment.setOnButtonClickListener(new DialogUtils.OnClickListener() {
                @Override
                public void onOkClicked(String text) {
                    // The typed text becomes the playlist name. The new playlist goes to the
                    // manager and the adapter in that order, so both hold it.
                    Playlist playlist = Playlist.create(PlaylistMainActivity.this, text);
                    FolderItem item = PlaylistHelper.convertToPlaylistItem(playlist);
                    getPlaylistManager().addPlaylist(playlist);
                    getCurrentAdapter().addItem(item);
                }

                @Override
                public void onCancelClicked() {
                }
            });
            fragment.show(getSupportFragmentManager(), fragment.getTag());
        });
    }
}
