/*
 * Carries out ProfilePageManager by changing the fragment in SimpleActivity's content container.
 * The first page depends on getUserProfileManager().isLoggedIn(). openProfilePage and
 * openAuthorizationPage clear the whole back stack and then replace the page, so either one
 * becomes the root again; the other pages go through SimpleActivity's openFragment. The Facebook
 * log-in is started through LoginManager on behalf of the fragment now in the container.
 */
package com.valsaren.android.regular.user_profile;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.login.LoginManager;
import com.valsaren.android.base.FacebookWrapper;
import com.valsaren.android.base.SimpleActivity;
import com.valsaren.android.regular.user_profile.authorization.AuthorizationFragment;
import com.valsaren.android.regular.user_profile.authorization.ValsarenAuthFragment;
import com.valsaren.android.regular.user_profile.profile.ChangePasswordFragment;
import com.valsaren.android.regular.user_profile.profile.ChooseAvatarFragment;
import com.valsaren.android.regular.user_profile.profile.EditProfileFragment;
import com.valsaren.android.regular.user_profile.profile.ProfileFragment;
import com.valsaren.android.regular.user_profile.profile.UsersTableFragment;

/**
 * The user-profile screen: starts on the profile when someone is signed in, else on the
 * authorization page. The profile and authorization pages start the page history afresh; the
 * others go on top of it.
 */
public class UserProfileActivity extends SimpleActivity implements ProfilePageManager {

    public static Intent createIntent(Context context) {
        return new Intent(context, UserProfileActivity.class);
    }

    @Override
    protected Fragment onCreateFirstFragment() {
        // The same choice as openProfilePage or openAuthorizationPage, made once when the activity
        // starts with no page yet.
        return getUserProfileManager().isLoggedIn() ? ProfileFragment.newInstance(true) : AuthorizationFragment.newInstance();
    }

    @Override
    public void openProfilePage() {
        openFirstPage(ProfileFragment.newInstance(true));
    }

    @Override
    public void openAuthorizationPage() {
        openFirstPage(AuthorizationFragment.newInstance());
    }

    @Override
    public void openEditProfilePage() {
        openFragment(EditProfileFragment.newInstance());
    }

    @Override
    public void openValsarenLogInPage() {
        openFragment(ValsarenAuthFragment.newInstance(false));
    }

    @Override
    public void openValsarenSignUpPage() {
        openFragment(ValsarenAuthFragment.newInstance(true));
    }

    /** Facebook's own log-in page, whose result goes to the page shown now. */
    @Override
    public void openFacebookLogInPage() {
        // The fragment is looked up at call time, so the page showing when the user taps receives
        // Facebook's result.
        LoginManager.getInstance().logIn(getSupportFragmentManager().findFragmentById(getContentId()),
                FacebookWrapper.REQUIRED_PERMISSIONS);
    }

    @Override
    public void openChangePasswordPage() {
        openFragment(new ChangePasswordFragment());
    }

    @Override
    public void openChooseAvatarPage() {
        openFragment(new ChooseAvatarFragment());
    }

    @Override
    public void openUsersTablePage() {
        openFragment(new UsersTableFragment());
    }

    private void openFirstPage(Fragment page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so no earlier
        // page is left to go back to.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replacement is not added to the back stack; it is committed after the queued pop, so
        // it ends up as the only page.
        fragmentManager.beginTransaction().replace(getContentId(), page).commit();
    }
}
