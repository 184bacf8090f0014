/*
 * Builds a media list screen: it sets the toolbar title, asks the subclass for its rows and
 * adapter, shows them in a RecyclerView, and hides the add button until the subclass's
 * onInitInsertButton decides otherwise. The playlist and audio managers are created on first use
 * and then reused. Edit mode is a support action mode. The option flags decide which action items
 * it gets. onUpdateEditMode keeps the stored mode and the adapter's selection mode in step, and
 * onDestroyActionMode routes the end of the mode back through it.
 */
package com.valsaren.android.regular.control_center.media;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.base.SimpleActivity;
import com.valsaren.android.regular.control_center.media.elements.MediaAudioManager;
import com.valsaren.android.regular.control_center.media.elements.Playlist;
import com.valsaren.android.regular.control_center.media.elements.PlaylistManager;
import com.valsaren.android.regular.control_center.media.elements.playlist.PlaylistAdapter;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.AddFloatingActionButton;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.FolderItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistHelper;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A media list under a toolbar, with an "add" button the subclass may show. When the subclass
 * enables it, the toolbar's Edit item starts an edit mode whose action bar deletes or edits the
 * selected rows.
 */
public abstract class SimpleMediaActivity extends SimpleActivity implements PlaylistAdapter.OnPlaylistItemClickListener {

    /**
     * Set in onCreate before getAdapter is called, so a subclass's getAdapter can already read it.
     */
    protected List<PlaylistItem> data;
    private PlaylistAdapter adapter;
    private PlaylistManager playlistManager;
    private MediaAudioManager audioManager;
    /**
     * The action mode that is running, or null outside edit mode. onDestroyActionMode compares
     * against it.
     */
    private ActionMode editMode;

    public abstract PlaylistAdapter getAdapter();

    public abstract List<PlaylistItem> getData();

    public abstract String getToolBarStringTitle();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_media;
    }

    @Override
    protected int getContentId() {
        return ELEMENT_MISSING;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class's onCreate has already finished the activity, no list is built.
        if (isFinishing()) {
            return;
        }
        getSupportActionBar().setTitle(getToolBarStringTitle());
        data = getData();
        adapter = getAdapter();
        RecyclerView list = findViewById(R.id.media_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new FirstSpecificItemDecoration(this, R.drawable.media_divider, R.drawable.media_first_divider));
        list.setAdapter(adapter);
        AddFloatingActionButton button = findViewById(R.id.media_add);
        // Hidden first, so the button only appears if an onInitInsertButton override shows it.
        button.setVisibility(View.GONE);
        onInitInsertButton(button);
    }

    public PlaylistAdapter getCurrentAdapter() {
        return adapter;
    }

    /**
     * The first call loads every playlist from the media store. Later calls return the same
     * manager, so its list changes only through addPlaylist and removePlaylist.
     */
    public PlaylistManager getPlaylistManager() {
        if (playlistManager == null) {
            playlistManager = new PlaylistManager(this);
        }
        return playlistManager;
    }

    public MediaAudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = new MediaAudioManager(this);
        }
        return audioManager;
    }

    /** Every playlist as a row, in the playlist manager's order. */
    public List<FolderItem> getFolders() {
        // Each call makes new FolderItem objects. Rows compare equal by class and id, so they
        // still match rows made by earlier calls.
        List<FolderItem> folders = new ArrayList<>();
        for (Playlist playlist : getPlaylistManager().getPlaylists()) {
            folders.add(PlaylistHelper.convertToPlaylistItem(playlist));
        }
        return folders;
    }

    public List<PlaylistItem> selectedElements() {
        return getCurrentAdapter().getSelectedItems();
    }

    /**
     * With the default false, the toolbar gets no Edit item and edit mode cannot be started.
     */
    public boolean isActionModeEnabled() {
        return false;
    }

    public boolean isDeleteOptionActive() {
        return false;
    }

    public boolean isEditOptionActive() {
        return false;
    }

    /** Called by the edit mode's Delete; edit mode ends after it. */
    public void onDeleteContentData() {
    }

    /** Called by the edit mode's Edit. */
    public void onEditContentData() {
    }

    protected void onInitInsertButton(AddFloatingActionButton button) {
    }

    /** Enters edit mode with the given action mode, or leaves it with null. */
    protected void onUpdateEditMode(ActionMode mode) {
        // The new mode is stored before the old one is finished. When finish triggers
        // onDestroyActionMode, editMode no longer equals that mode, so the callback does not call
        // back in here.
        ActionMode previous = editMode;
        editMode = mode;
        // Leaving edit mode turns the adapter's selection mode off, which also clears its
        // selections.
        getCurrentAdapter().setSelectionMode(mode != null);
        if (mode == null && previous != null) {
            previous.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Edit item is added only when the subclass enables edit mode.
        if (isActionModeEnabled()) {
            menu.add(Menu.NONE, R.id.media_edit_mode, Menu.NONE, R.string.Media_Edit);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.media_edit_mode) {
            startSupportActionMode(editModeCallback);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final ActionMode.Callback editModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Each action item is added only if its flag is set. With both flags false, the mode
            // still starts but has no actions.
            if (isDeleteOptionActive()) {
                menu.add(Menu.NONE, R.id.media_delete, Menu.NONE, R.string.Media_Delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (isEditOptionActive()) {
                menu.add(Menu.NONE, R.id.media_edit, Menu.NONE, R.string.Media_Rename).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            onUpdateEditMode(mode);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed, since the items are fixed when
            // the mode is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete ends edit mode right after the subclass handles it. Edit leaves the mode
            // running.
            if (item.getItemId() == R.id.media_delete) {
                onDeleteContentData();
                onUpdateEditMode(null);
                return true;
            } else if (item.getItemId() == R.id.media_edit) {
                onEditContentData();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This matches only when the mode ends from outside, for example by its close button.
            // It skips the case where onUpdateEditMode has already cleared editMode.
            if (editMode == mode) {
                onUpdateEditMode(null);
            }
        }
    };
}
