/*
 * Checks that an ItemPreferenceView row shows the title, hint, icon and action icon it is given.
 * It also checks that a null hint hides the hint view, and that reset hides both icons and drops
 * the action view's background.
 */
package com.rentanex.android.navmiiviews.views.in_car.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.rentanex.android.navmiiviews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemPreferenceViewTest {

    @Test
    public void showsTitleHintIconsAndResetHidesIcons() {
        // Built straight from the application context, with no activity or parent layout around
        // it.
        ItemPreferenceView row = new ItemPreferenceView(RuntimeEnvironment.getApplication());
        row.setTitle("Voice");
        row.setHint("English (US), Emma");
        row.setIcon(R.drawable.media_song);
        row.setActionIcon(R.drawable.media_playing);

        assertEquals("Voice", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("English (US), Emma", ((TextView) row.findViewById(R.id.hint)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        View action = row.findViewById(R.id.action_icon);
        assertEquals(View.VISIBLE, action.getVisibility());
        // The action view has a background after setActionIcon, so the later null check shows that
        // reset removed it.
        assertNotNull(action.getBackground());

        // A null hint hides the hint view rather than leaving an empty line.
        row.setHint(null);
        assertEquals(View.GONE, row.findViewById(R.id.hint).getVisibility());
        row.reset();
        assertEquals(View.GONE, row.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, action.getVisibility());
        assertNull(action.getBackground());
    }
}
