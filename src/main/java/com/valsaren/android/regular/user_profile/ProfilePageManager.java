package com.valsaren.android.regular.user_profile;

/**
 * The pages of the user-profile screen, opened by its fragments.
 */
public interface ProfilePageManager {
    void openProfilePage();
    void openAuthorizationPage();
    void openEditProfilePage();
    void openValsarenLogInPage();
    void openValsarenSignUpPage();
    void openFacebookLogInPage();
    void openChangePasswordPage();
    void openChooseAvatarPage();
    void openUsersTablePage();
}
