/*
 * Walks the playlist screens against a media store content provider registered for the test: it
 * lists, opens, adds, deletes and renames playlists through their views and dialogs. It then reads
 * the stored names back through the content resolver. rows and row read titles from the
 * RecyclerView, idling the main looper first so pending updates are laid out, and idle runs posted
 * work after each step.
 */
package com.valsaren.android.regular.control_center.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaylistMainActivityTest {

    @Test
    public void listsOpensCreatesDeletesAndRenamesPlaylists() throws Exception {
        // The launch chain runs once, with location granted, and its posted work finishes before
        // the provider is registered and the media screens are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idle();
        MediaStoreProvider.register();

        PlaylistMainActivity main = Robolectric.buildActivity(PlaylistMainActivity.class).setup().get();
        // All songs comes first but is not a stored playlist: the stored names read at the end
        // never include it.
        assertEquals(List.of("All songs", "Favourites", "Morning commute"), rows(main));
        // Only row 0 is checked for the now-playing mark.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.media_now_playing).getVisibility());
        StartApp.shoot(main, "media-01-playlists");

        row(main, 2).performClick();
        // The click only records the started intent; the playlist screen is built from it by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        PlaylistActivity songs = Robolectric.buildActivity(PlaylistActivity.class, open).setup().get();
        assertEquals("Morning commute", songs.getSupportActionBar().getTitle());
        assertEquals(List.of("Night Drive", "Roundabout Waltz", "Highway Lights"), rows(songs));
        StartApp.shoot(songs, "media-02-playlist-songs");

        main.findViewById(R.id.media_add).performClick();
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty name keeps the dialog open and puts the error on the name field.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditText name = add.findViewById(R.id.playlist_name);
        assertTrue(add.isShowing());
        assertEquals("Enter a name for the playlist", name.getError().toString());
        name.setText("Beach trip");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("All songs", "Favourites", "Morning commute", "Beach trip"), rows(main));
        // Stored playlists sort by name, the new row comes last: the row opens its own playlist.
        row(main, 3).performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals("Beach trip", Robolectric.buildActivity(PlaylistActivity.class, open).setup().get().getSupportActionBar().getTitle());

        shadowOf(main).clickMenuItem(R.id.media_edit_mode);
        // In edit mode a click selects a row; All songs is selected too, yet only Favourites is
        // gone after the delete.
        row(main, 0).performClick();
        row(main, 1).performClick();
        idle();
        StartApp.shoot(main, "media-03-edit-mode");
        actionItem(main, "Delete").performClick();
        idle();
        assertEquals(List.of("All songs", "Morning commute", "Beach trip"), rows(main));

        shadowOf(main).clickMenuItem(R.id.media_edit_mode);
        row(main, 2).performClick();
        actionItem(main, "Rename").performClick();
        idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new name is typed into the first child of the rename dialog's fields container.
        EditText field = (EditText) ((android.view.ViewGroup) rename.findViewById(R.id.playlist_fields)).getChildAt(0);
        field.setText("Road trip north");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("All songs", "Morning commute", "Road trip north"), rows(main));
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.media_check).getVisibility());
        // Read from storage sorted by name: the renamed playlist follows Morning commute, and
        // Favourites is gone from storage as well.
        assertEquals(List.of("Morning commute", "Road trip north"), storedPlaylists(main));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int position) {
        // Idles first so pending adapter changes are laid out; a position with no laid-out holder
        // gives null, and reading itemView then throws.
        idle();
        RecyclerView list = activity.findViewById(R.id.media_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.media_list);
        List<String> titles = new ArrayList<>();
        // Every adapter item is read, so each row must be laid out on the 640dp-high screen for
        // row to find it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.media_title)).getText().toString());
        }
        return titles;
    }

    private static View actionItem(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects views whose text contains the title, ignoring case, and the
        // first one found is taken.
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * The Playlists columns are deprecated in the platform, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private static List<String> storedPlaylists(Activity activity) {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor once all names are read.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists.NAME)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
