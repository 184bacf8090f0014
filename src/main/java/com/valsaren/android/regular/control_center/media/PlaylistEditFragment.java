/*
 * Shows a dialog with one single-line text field for each playlist row it was given, filled with
 * the playlist's current name, and on OK renames in the media store each playlist whose trimmed
 * field differs. The caller must call setData before the dialog is built, because the fields are
 * made from the folder list at that moment. After OK the edit listener is told, whether or not
 * anything was renamed.
 */
package com.valsaren.android.regular.control_center.media;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valsaren.android.R;
import com.valsaren.android.regular.control_center.media.elements.Playlist;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.FolderItem;
import com.valsaren.android.regular.control_center.media.elements.playlist.content.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Renames the selected playlists: one name field each. A field left empty or unchanged keeps its
 * name; "all songs" has no field, it can't be renamed.
 */
public class PlaylistEditFragment extends DialogFragment {

    public interface OnEditClickListener {
        void onEditClick();
    }

    private final List<FolderItem> folders = new ArrayList<>();
    private OnEditClickListener listener;

    public static PlaylistEditFragment newInstance() {
        return new PlaylistEditFragment();
    }

    /**
     * Keeps only the playlist rows of the selection and drops song rows and the "all songs" row.
     * For example, a selection of [all songs, song, folder 7] leaves just folder 7. The list is
     * cleared first, so each call replaces the previous one.
     */
    public void setData(List<PlaylistItem> items) {
        folders.clear();
        for (PlaylistItem item : items) {
            if (item instanceof FolderItem && item.getId() != Playlist.ALL_SONGS_ID) {
                folders.add((FolderItem) item);
            }
        }
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout fields = new LinearLayout(requireContext());
        fields.setId(R.id.playlist_fields);
        fields.setOrientation(LinearLayout.VERTICAL);
        List<EditText> names = new ArrayList<>();
        // Fields and folders are filled in the same loop, so field i always belongs to folder i.
        // The OK handler below relies on this.
        for (FolderItem folder : folders) {
            EditText name = new EditText(requireContext());
            name.setSingleLine();
            name.setText(folder.getTitle());
            fields.addView(name);
            names.add(name);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Media_RenamePlaylists)
                .setView(fields)
                .setPositiveButton(R.string.Button_OK, (dialog, which) -> {
                    for (int i = 0; i < folders.size(); i++) {
                        // Trimming means "  Road  " counts as "Road". If the playlist is already
                        // called "Road", no store update is made.
                        String name = names.get(i).getText().toString().trim();
                        Playlist playlist = folders.get(i).getPlaylist();
                        if (!name.isEmpty() && !name.equals(playlist.getName())) {
                            playlist.rename(requireContext(), name);
                        }
                    }
                    // The listener is called after the loop, so it sees the renamed Playlist
                    // objects.
                    if (listener != null) {
                        listener.onEditClick();
                    }
                })
                .setNegativeButton(R.string.Button_Cancel, null)
                .create();
    }
}
