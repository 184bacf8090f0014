package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's log-in button (a sign-in service, not rebuilt here): a plain
 * button that, when clicked, logs in through LoginManager for the fragment it was given, so the
 * result reaches that fragment's onActivityResult.
 */
public class LoginButton extends android.widget.Button {

    private Fragment fragment;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continue with Facebook");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1877F2);
        setOnClickListener(v -> {
            LoginManager.getInstance().setLoginBehavior(loginBehavior);
            LoginManager.getInstance().logIn(fragment, permissions);
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
