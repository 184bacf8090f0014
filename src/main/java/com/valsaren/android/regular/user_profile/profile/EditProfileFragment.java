/*
 * Edits the logged-in user's profile. onResume copies the display name, invisibility, full name,
 * email and alerts flag into the views. The Done menu item writes all of them except email back
 * and closes the page. Log-out and account deletion go through the profile manager with a loading
 * dialog and return to the authorization page on success. Deletion first asks for a password in a
 * dialog, and onStart reattaches that dialog to this fragment after recreation.
 */
package com.valsaren.android.regular.user_profile.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.valsaren.android.R;
import com.valsaren.android.regular.hud.dialogs.RegularUserEnterDialog;

import mivono.android.navigationsystem.userprofile.RequestResult;
import mivono.android.navigationsystem.userprofile.UserProfile;

import rx.SingleSubscriber;
import rx.functions.Action0;

public class EditProfileFragment extends ProfBaseFragment implements View.OnClickListener, RegularUserEnterDialog.OnDeleteAccountClickListener {

    /**
     * This tag is shared by onClick, which shows the delete dialog, and onStart, which finds it
     * again, so both must use the same value.
     */
    private static final String DELETE_ACCOUNT_DIALOG_TAG = "deleteAccountDialog";

    /**
     * These views are bound in onCreateView and read back by onResume and save.
     */
    Button logOutButton;
    Button deleteAccountButton;
    TextView displayedNameView;
    SwitchCompat invisibleEnabledSwitch;
    TextView fullNameView;
    TextView passwordView;
    TextView emailView;
    SwitchCompat newsEnabledSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the Done item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        logOutButton = view.findViewById(R.id.log_out);
        deleteAccountButton = view.findViewById(R.id.delete_account);
        displayedNameView = view.findViewById(R.id.displayed_name);
        invisibleEnabledSwitch = view.findViewById(R.id.invisible_enabled);
        fullNameView = view.findViewById(R.id.full_name);
        passwordView = view.findViewById(R.id.password);
        emailView = view.findViewById(R.id.email);
        newsEnabledSwitch = view.findViewById(R.id.news_enabled);

        logOutButton.setOnClickListener(this);
        deleteAccountButton.setOnClickListener(this);
        // Tapping the password field opens a separate change-password page instead of editing it
        // here.
        passwordView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null profile leaves every view as inflated. A later save then writes nothing, because
        // save checks the profile again.
        UserProfile userProfile = getUserProfile();
        if (userProfile == null) {
            return;
        }
        displayedNameView.setText(userProfile.getDisplayName());
        invisibleEnabledSwitch.setChecked(userProfile.isInvisible());
        fullNameView.setText(userProfile.getFullName());
        emailView.setText(userProfile.getEmail());
        newsEnabledSwitch.setChecked(userProfile.isAlertsEnabled());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A delete dialog restored after recreation is found by tag and gets this instance as its
        // listener again. The cast assumes only RegularUserEnterDialog uses this tag.
        Fragment fragment = getParentFragmentManager().findFragmentByTag(DELETE_ACCOUNT_DIALOG_TAG);
        if (fragment != null) {
            ((RegularUserEnterDialog) fragment).setOnDeleteAccountClickListener(this);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.Profile_MyProfile);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // Saves and then finishes, even when save returned early because there was no profile.
            // The result of super is returned for every item, Done included.
            save();
            finishFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.log_out) {
            // doOnSubscribe shows the loading dialog when the request starts. doOnEach hides it on
            // success or error before the subscriber reacts.
            addSubscription(getProfileManager().logOut()
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoadingDialog();
                        }
                    })
                    .doOnEach(notification -> hideLoadingDialog())
                    .subscribe(new SingleSubscriber<RequestResult>() {
                        @Override
                        public void onSuccess(RequestResult value) {
                            getPageManager().openAuthorizationPage();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On failure the user stays on this page and sees the error message.
                            showToast(error.getMessage());
                        }
                    }));
        } else if (id == R.id.delete_account) {
            // The dialog collects the password and returns it through onDeleteAccountClick.
            RegularUserEnterDialog dialog = RegularUserEnterDialog.newInstance();
            dialog.setOnDeleteAccountClickListener(this);
            dialog.show(getParentFragmentManager(), DELETE_ACCOUNT_DIALOG_TAG);
        } else if (id == R.id.password) {
            getPageManager().openChangePasswordPage();
        }
    }

    @Override
    public void onDeleteAccountClick(String password) {
        addSubscription(getProfileManager().deleteAccount(password)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnEach(notification -> hideLoadingDialog())
                .subscribe(new SingleSubscriber<RequestResult>() {
                    @Override
                    public void onSuccess(RequestResult result) {
                        getPageManager().openAuthorizationPage();
                    }

                    @Override
                    public void onError(Throwable error) {
                        showToast(error.getMessage());
                    }
                }));
    }

    /**
     * Copies the four editable fields into the profile and then calls update() once, after all the
     * setters. The email view is shown but never written back.
     */
    private void save() {
        UserProfile userProfile = getUserProfile();
        if (userProfile == null) {
            return;
        }
        userProfile.setFullName(fullNameView.getText().toString());
        userProfile.setDisplayName(displayedNameView.getText().toString());
        userProfile.setInvisible(invisibleEnabledSwitch.isChecked());
        userProfile.setAlertsEnabled(newsEnabledSwitch.isChecked());
        userProfile.update();
    }

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }
}
