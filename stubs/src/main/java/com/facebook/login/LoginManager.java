package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's log-in (a sign-in service, not rebuilt here). No Facebook dialog
 * is shown: a log-in answers at once, through the fragment's onActivityResult as the real dialog's
 * result would come, with the token of the one stand-in Facebook user.
 */
public class LoginManager {

    /** The request code of a log-in, as the fragment's onActivityResult gets it. */
    public static final int REQUEST_CODE = 0xface;
    static final String STAND_IN_TOKEN = "EAAstandin100001";
    private static final String EXTRA_TOKEN = "access_token";

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
                callback.onError(new FacebookException("No access token in the log-in result"));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
            return true;
        });
    }

    public void logIn(Fragment fragment, Collection<String> permissions) {
        Intent result = new Intent().putExtra(EXTRA_TOKEN, STAND_IN_TOKEN);
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, result));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
