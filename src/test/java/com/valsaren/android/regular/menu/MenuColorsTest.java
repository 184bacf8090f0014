/*
 * Checks that MenuParent and MenuChild entries give a pair of colour resources, the first for
 * enabled text and the second for disabled text, chosen by the theme and by the entry.
 */
package com.valsaren.android.regular.menu;

import static org.junit.Assert.assertArrayEquals;

import android.view.ContextThemeWrapper;

import com.valsaren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuColorsTest {

    @Test
    public void rowColoursComeFromTheThemeAndClearRouteUsesTheCancelColour() {
        // Wrapping the application in the day and night themes lets one call be compared under
        // both without an activity.
        ContextThemeWrapper day = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CommonTheme_Day);
        ContextThemeWrapper night = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CommonTheme_Night);

        assertArrayEquals(new int[]{R.color.main_menu_text_color, R.color.main_menu_disabled_text_color},
                MenuParent.Search.getColor(day));
        // Only the enabled colour changes with the theme; the disabled colour is the same in both.
        assertArrayEquals(new int[]{R.color.main_menu_text_color_night, R.color.main_menu_disabled_text_color},
                MenuParent.Search.getColor(night));
        // Clear route takes the cancel colour as its enabled colour, and child entries use the
        // child colour.
        assertArrayEquals(new int[]{R.color.main_menu_cancel_color, R.color.main_menu_disabled_text_color},
                MenuParent.ClearRoute.getColor(day));
        assertArrayEquals(new int[]{R.color.main_menu_child_text_color, R.color.main_menu_disabled_text_color},
                MenuChild.RouteOverview.getColor(day));
    }
}
