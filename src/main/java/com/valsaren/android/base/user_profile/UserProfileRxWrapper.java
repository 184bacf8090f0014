/*
 * Turns the profile SDK's callback requests into RxJava Singles and passes the other calls
 * straight through. Each request method gives request a lambda that starts the SDK call with a
 * listener. request builds a Single whose subscriber that listener completes: it succeeds only on
 * RequestResult.Success and otherwise fails with an Exception whose message is the localized text
 * errorText picks. The SDK call starts on subscription, and each new subscription starts it again.
 */
package com.valsaren.android.base.user_profile;

import android.content.Context;

import com.valsaren.android.R;

import mivono.android.navigationsystem.userprofile.RequestResult;
import mivono.android.navigationsystem.userprofile.TripsManager;
import mivono.android.navigationsystem.userprofile.UserProfile;
import mivono.android.navigationsystem.userprofile.UserProfileManager;

import rx.Single;
import rx.functions.Action1;

/**
 * The SDK's UserProfileManager with each request as a Single: it succeeds with Success and fails
 * with an exception whose message tells the user what went wrong.
 */
public class UserProfileRxWrapper {

    private final Context context;
    private final UserProfileManager manager;

    public UserProfileRxWrapper(Context context, UserProfileManager manager) {
        // Only the application context is kept, so the wrapper holds no activity; it is used for
        // getString on error messages.
        this.context = context.getApplicationContext();
        this.manager = manager;
    }

    public Single<RequestResult> logIn(String email, String password) {
        return request(listener -> manager.logIn(email, password, listener));
    }

    public Single<RequestResult> signUp(String email, String password) {
        return request(listener -> manager.signUp(email, password, listener));
    }

    public Single<RequestResult> logInWithFacebook(String token) {
        return request(listener -> manager.logInWithFacebook(token, listener));
    }

    public Single<RequestResult> signUpWithFacebook(String token) {
        return request(listener -> manager.signUpWithFacebook(token, listener));
    }

    public Single<RequestResult> logOut() {
        // logOut takes only the listener, so the method reference fits Action1 directly.
        return request(manager::logOut);
    }

    public Single<RequestResult> deleteAccount(String password) {
        return request(listener -> manager.deleteAccount(password, listener));
    }

    public Single<RequestResult> changePassword(String oldPassword, String newPassword) {
        return request(listener -> manager.changePassword(oldPassword, newPassword, listener));
    }

    public Single<UserProfileManager.RankedUser[]> usersTable() {
        // The table request has no failure path here: whatever array the callback gives is
        // delivered as success.
        return Single.create(subscriber -> manager.requestUsersTable(subscriber::onSuccess));
    }

    public UserProfile getUserProfile() {
        return manager.getUserProfile();
    }

    public boolean isLoggedIn() {
        return manager.isLoggedIn();
    }

    public TripsManager getTripsManager() {
        return manager.getTripsManager();
    }

    public void addUserProfileListener(ProfileListener listener) {
        manager.addUserProfileListener(listener);
    }

    public void removeUserProfileListener(ProfileListener listener) {
        manager.removeUserProfileListener(listener);
    }

    private Single<RequestResult> request(Action1<UserProfileManager.RequestListener> call) {
        // For example, a WrongCredentials result reaches onError as an Exception whose message is
        // the Profile_Error_WrongCredentials string.
        return Single.create(subscriber -> call.call(result -> {
            if (result == RequestResult.Success) {
                subscriber.onSuccess(result);
            } else {
                subscriber.onError(new Exception(context.getString(errorText(result))));
            }
        }));
    }

    private static int errorText(RequestResult result) {
        switch (result) {
            case WrongCredentials: return R.string.Profile_Error_WrongCredentials;
            case AlreadyRegistered: return R.string.Profile_Error_AlreadyRegistered;
            case NotRegistered: return R.string.Profile_Error_NotRegistered;
            case InvalidEmail: return R.string.Profile_Error_InvalidEmail;
            case InvalidPassword: return R.string.Profile_Error_InvalidPassword;
            case NotLoggedIn: return R.string.Profile_Error_NotLoggedIn;
            // Every result not listed above gets the server-response error text. Success never
            // comes here, because request handles it first.
            default: return R.string.Global_Notifications_ErrorInServerResponse;
        }
    }
}
