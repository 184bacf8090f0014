/*
 * Takes the user-profile activity through sign-up, log-in, editing, log-out, account deletion and
 * a trip's details, checking texts and which fragment fills the content frame. Before each test,
 * startApp runs the launch activity once with fine location granted. open then builds a fresh
 * profile activity, and click, submit and deleteAccount each end by draining the main looper, so
 * the next read sees the result of the action. The account state outlives a single activity, so
 * reopening with open checks what was saved.
 */
package com.valsaren.android.regular.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.R;
import com.valsaren.android.StartApp;
import com.valsaren.android.base.launch.LaunchActivity;
import com.valsaren.android.regular.user_profile.authorization.AuthorizationFragment;
import com.valsaren.android.regular.user_profile.profile.ProfileFragment;
import com.valsaren.android.regular.user_profile.trips.trip.TripActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user-profile screen as the app starts it: after the launch chain has started the SDK, on
 * the profile service's stand-in (stubs/data/profile.csv).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserProfileActivityTest {

    /**
     * The activity from the latest open call; every view helper reads from it.
     */
    private UserProfileActivity activity;

    @Before
    public void startApp() {
        // Fine location is granted before the launch activity is set up and its posted work is
        // drained.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idle();
    }

    @Test
    public void signUpAfterTheAgreementShowsTheProfileWithNamesAndStatistics() throws Exception {
        open();
        assertTrue(page() instanceof AuthorizationFragment);
        // With no account yet, the statistics already show the device's own driving: 37
        // kilometres.
        assertEquals("37", text(R.id.total_distance_value));
        assertEquals("kilometres driven", text(R.id.total_distance_text));
        StartApp.shoot(activity, "profile-1-authorization");

        click(R.id.valsaren_sign_up);
        // Sign-up first shows an agreement dialog, and accepting it opens the form.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // An empty email is refused with a message in the error view, and the form stays open for
        // the second attempt.
        submit("", "secret1");
        assertEquals("Enter your email.", text(R.id.error));
        StartApp.shoot(activity, "profile-2-sign-up");
        submit("new@example.com", "secret1");

        assertTrue(page() instanceof ProfileFragment);
        // The displayed name shown is the part of the email before the @.
        assertEquals("new", text(R.id.displayed_name));
        assertEquals("37 km", text(R.id.distance_value));
        // The duration text ends in two spaces, and the assertion keeps them.
        assertEquals("50 min  ", text(R.id.duration_value));
        assertEquals("104 km/h", text(R.id.top_speed_value));
        assertEquals("44 km/h", text(R.id.ave_speed_value));
        assertEquals("2", text(R.id.rank_value));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.trips)).getAdapter().getItemCount());
        StartApp.shoot(activity, "profile-3-profile");

        ((ProfileFragment) page()).onRefresh();
        // onRefresh hides the root layout until the reload posted to the main looper has run.
        assertEquals(View.GONE, activity.findViewById(R.id.root_layout).getVisibility());
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_layout).getVisibility());

        // The driver score opens the drivers table, back returns to the profile, and the avatar
        // opens the avatar chooser.
        click(R.id.driver_score);
        StartApp.shoot(activity, "profile-6-drivers-table");
        activity.onBackPressed();
        click(R.id.avatar);
        StartApp.shoot(activity, "profile-7-choose-avatar");
    }

    @Test
    public void logInByEmailShowsTheErrorOfAWrongPassword() throws Exception {
        open();
        click(R.id.valsaren_log_in);
        submit("anna@example.com", "wrong");
        assertEquals("Wrong email or password.", text(R.id.error));
        StartApp.shoot(activity, "profile-8-log-in");
        submit("anna@example.com", "anna-drives");
        // A correct second attempt replaces the error with the profile showing the account's full
        // name.
        assertEquals("Anna Berg", text(R.id.full_name));
    }

    @Test
    public void facebookLogInSignsUpTheFirstTimeAndLogsInAfter() {
        open();
        click(R.id.facebook_log_in);
        // The first social log-in creates an account and shows the profile at once.
        assertEquals("Facebook driver", text(R.id.displayed_name));

        // Log-out is reached through the edit menu.
        shadowOf(activity).clickMenuItem(R.id.edit);
        idle();
        click(R.id.log_out);
        click(R.id.facebook_log_in);
        assertEquals("Facebook driver", text(R.id.displayed_name));
        // The second social log-in reaches the same profile without showing any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedNamesShowAfterReopeningAndThePasswordChanges() throws Exception {
        logInAsAnna();
        shadowOf(activity).clickMenuItem(R.id.edit);
        idle();
        ((EditText) activity.findViewById(R.id.displayed_name)).setText("Annie");
        ((EditText) activity.findViewById(R.id.full_name)).setText("Annie Berg");
        StartApp.shoot(activity, "profile-4-edit");
        // Done saves the edited names and leaves edit mode.
        shadowOf(activity).clickMenuItem(R.id.done);
        idle();
        assertEquals("Annie", text(R.id.displayed_name));

        open();
        // A fresh activity shows the saved full name, so the edit was stored, not only shown.
        assertEquals("Annie Berg", text(R.id.full_name));
        shadowOf(activity).clickMenuItem(R.id.edit);
        idle();
        click(R.id.password);
        StartApp.shoot(activity, "profile-9-change-password");
        // The change form takes the old password first and the new one second; a toast confirms
        // the change.
        submit("anna-drives", "new-secret");
        assertEquals("The password has been changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutAndDeleteTheAccountAfterTypingThePassword() {
        logInAsAnna();
        shadowOf(activity).clickMenuItem(R.id.edit);
        idle();
        click(R.id.log_out);
        assertTrue(page() instanceof AuthorizationFragment);

        click(R.id.valsaren_log_in);
        submit("anna@example.com", "anna-drives");
        shadowOf(activity).clickMenuItem(R.id.edit);
        idle();
        deleteAccount("wrong");
        // A wrong password keeps the account and reports the error as a toast.
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        deleteAccount("anna-drives");
        // The right password deletes the account and returns to the authorization page.
        assertTrue(page() instanceof AuthorizationFragment);

        click(R.id.valsaren_log_in);
        submit("anna@example.com", "anna-drives");
        // The deleted account's old details no longer log in.
        assertEquals("Wrong email or password.", text(R.id.error));
    }

    @Test
    public void aTripShowsItsDetailsAndItsDeletionShrinksTheList() throws Exception {
        logInAsAnna();
        RecyclerView trips = activity.findViewById(R.id.trips);
        // Anna's two trips and the two this device recorded before she logged in.
        assertEquals(4, trips.getAdapter().getItemCount());
        trips.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tapped position is passed on as the trip index.
        assertEquals(2, intent.getIntExtra(TripActivity.TRIP_INDEX_EXTRA, -1));

        // The trip screen is built from the recorded intent, so it opens the same trip.
        TripActivity trip = Robolectric.buildActivity(TripActivity.class, intent).setup().get();
        idle();
        assertEquals("Nov 21, 2026", ((TextView) trip.findViewById(R.id.date)).getText().toString());
        assertEquals("100", ((TextView) trip.findViewById(R.id.score_value)).getText().toString());
        assertEquals("41 km", ((TextView) trip.findViewById(R.id.distance_value)).getText().toString());
        assertEquals("Drottninggatan 12", ((TextView) trip.findViewById(R.id.location_a_title)).getText().toString());
        assertEquals("Uppsala", ((TextView) trip.findViewById(R.id.location_b_address)).getText().toString());
        StartApp.shoot(trip, "profile-5-trip");

        shadowOf(trip).clickMenuItem(R.id.delete);
        idle();
        assertTrue(trip.isFinishing());
        // Deleting finishes the trip screen with RESULT_ITEM_DELETED, and the profile's list drops
        // from 4 to 3.
        assertEquals(TripActivity.RESULT_ITEM_DELETED, shadowOf(trip).getResultCode());
        assertEquals(3, trips.getAdapter().getItemCount());
    }

    private void logInAsAnna() {
        open();
        click(R.id.valsaren_log_in);
        submit("anna@example.com", "anna-drives");
    }

    private void deleteAccount(String password) {
        click(R.id.delete_account);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void open() {
        activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The two fields take email and password on the log-in and sign-up forms, or the old and new
     * password on the change form.
     */
    private void submit(String first, String second) {
        ((EditText) activity.findViewById(R.id.field_first)).setText(first);
        ((EditText) activity.findViewById(R.id.field_second)).setText(second);
        click(R.id.submit);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs everything posted to the main looper, so views show the result of the last action.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
