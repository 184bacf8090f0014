/*
 * Shows the signed-out profile screen with Valsaren sign-up and log-in entries, a Facebook login
 * button and the user's total distance. A Facebook login from the wrapper's callback is mapped to
 * its access token and tried first as a log-in. If the profile manager rejects that log-in for any
 * reason, the same token is tried as a sign-up. A failed sign-up shows the error and logs out of
 * Facebook through the wrapper. Each request shows a loading dialog, and the first notification it
 * emits hides it. Sign-up by email goes through an agreement dialog, which is reattached to this
 * fragment after recreation.
 */
package com.valsaren.android.regular.user_profile.authorization;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.valsaren.android.R;
import com.valsaren.android.base.FacebookWrapper;
import com.valsaren.android.base.user_profile.UserProfileUtils;
import com.valsaren.android.regular.hud.dialogs.RegularUserAgreementDialog;
import com.valsaren.components.units.UnitsFormatter;
import com.valsaren.components.units.UnitsFormatterProvider;
import com.valsaren.components.units.ValueWithUnits;

import mivono.android.navigationsystem.userprofile.RequestResult;
import mivono.android.navigationsystem.userprofile.UserProfile;
import mivono.android.navigationsystem.userprofile.UserStatistics;

import rx.Notification;
import rx.Observer;
import rx.SingleSubscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class AuthorizationFragment extends AuthBaseFragment implements View.OnClickListener,
        RegularUserAgreementDialog.AgreementDialogListener {

    /**
     * This tag is used both to show the agreement dialog and to find it again in onStart, so the
     * two places must use the same value.
     */
    private static final String AGREEMENT_DIALOG_TAG = "agreementDialog";
    /**
     * This holder is static and mutable, so every instance of the fragment writes into this one
     * object. It only holds the latest distance formatted in onResume.
     */
    private static final ValueWithUnits DISTANCE_WITH_UNITS_VALUE = new ValueWithUnits();

    private View valsarenLogInView;
    private Button valsarenSignUpButton;
    private LoginButton facebookLogInButton;
    private TextView totalDistanceValueView;
    private TextView totalDistanceTextView;
    /**
     * Created in onCreate and used twice: for the login callback subscription and to receive
     * forwarded activity results.
     */
    private FacebookWrapper facebookWrapper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookWrapper = new FacebookWrapper();
        addSubscription(facebookWrapper.loginCallback()
                .map(new Func1<LoginResult, String>() {
                    @Override
                    public String call(LoginResult loginResult) {
                        // A null login result becomes an empty token, which logInWithFacebook
                        // turns into a server-response error toast without calling the profile
                        // manager.
                        if (loginResult == null) {
                            return "";
                        }
                        return loginResult.getAccessToken().getToken();
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(String token) {
                        logInWithFacebook(token);
                    }
                }));
    }

    /**
     * Any error from the log-in request, not only an unknown account, hands the same token to
     * signUpWithFacebook.
     */
    private void logInWithFacebook(String token) {
        if (TextUtils.isEmpty(token)) {
            showToast(R.string.Global_Notifications_ErrorInServerResponse);
            return;
        }
        showLoadingDialog();
        addSubscription(getProfileManager().logInWithFacebook(token)
                .doOnEach(new Action1<Notification<? extends RequestResult>>() {
                    @Override
                    public void call(Notification<? extends RequestResult> notification) {
                        // Runs on success or error before the subscriber callback, so the dialog
                        // is already hidden when signUpWithFacebook shows its own.
                        hideLoadingDialog();
                    }
                })
                .subscribe(new SingleSubscriber<RequestResult>() {
                    @Override
                    public void onSuccess(RequestResult value) {
                        getPageManager().openProfilePage();
                    }

                    @Override
                    public void onError(Throwable error) {
                        signUpWithFacebook(token);
                    }
                }));
    }

    /**
     * Registers a new account with the Facebook token. If that also fails, the Facebook session is
     * closed through the wrapper, so no Facebook login stays open without an app account.
     */
    private void signUpWithFacebook(String token) {
        if (TextUtils.isEmpty(token)) {
            showToast(R.string.Global_Notifications_ErrorInServerResponse);
            return;
        }
        showLoadingDialog();
        addSubscription(getProfileManager().signUpWithFacebook(token)
                .doOnEach(new Action1<Notification<? extends RequestResult>>() {
                    @Override
                    public void call(Notification<? extends RequestResult> notification) {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new SingleSubscriber<RequestResult>() {
                    @Override
                    public void onSuccess(RequestResult value) {
                        getPageManager().openProfilePage();
                    }

                    @Override
                    public void onError(Throwable error) {
                        showToast(error.getMessage());
                        facebookWrapper.logOut();
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook button is bound to this fragment with setFragment, so its login result
        // arrives here and is passed on to the wrapper.
        facebookWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_authorization, container, false);
        valsarenSignUpButton = view.findViewById(R.id.valsaren_sign_up);
        valsarenLogInView = view.findViewById(R.id.valsaren_log_in);
        facebookLogInButton = view.findViewById(R.id.facebook_log_in);
        totalDistanceValueView = view.findViewById(R.id.total_distance_value);
        totalDistanceTextView = view.findViewById(R.id.total_distance_text);
        TextView logInTextView = view.findViewById(R.id.valsaren_log_in_text);
        logInTextView.setText(getString(R.string.Profile_MyValsaren_AlreadyValsarenDriver_new, getString(R.string.app_label)));
        TextView descriptionTextView = view.findViewById(R.id.description_text);
        descriptionTextView.setText(getString(R.string.Profile_MyValsaren_EntryText_new, getString(R.string.app_label)));

        valsarenSignUpButton.setOnClickListener(this);
        valsarenLogInView.setOnClickListener(this);
        // The wrapper picks the login behaviour for the current activity, and the read permissions
        // come from its shared constant.
        facebookLogInButton.setLoginBehavior(FacebookWrapper.getPreferredLoginBehavior(getActivity()));
        facebookLogInButton.setFragment(this);
        facebookLogInButton.setReadPermissions(FacebookWrapper.REQUIRED_PERMISSIONS);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.Profile_MyValsaren_new, getString(R.string.app_label)));
        // With no profile, the distance views keep their inflated text and the Facebook logout
        // check below is skipped as well.
        UserProfile userProfile = getProfileManager().getUserProfile();
        if (userProfile == null) {
            return;
        }
        UserStatistics statistics = userProfile.getStatistics();
        UnitsFormatter formatter = UnitsFormatterProvider.getUnitsFormatterInstance();
        // Statistics give distance in units of 1000 meters, and formatDistance takes whole meters.
        // For example, 12.3456 becomes Math.round(12345.6) = 12346.
        int totalDistanceMeters = (int) Math.round(statistics.getTotalDistance() * 1000.0);
        // The formatter fills the shared holder, and processTotalDistance then adjusts it. The
        // value text and the label resource are both read from that same adjusted holder.
        formatter.formatDistance(totalDistanceMeters, DISTANCE_WITH_UNITS_VALUE);
        UserProfileUtils.processTotalDistance(DISTANCE_WITH_UNITS_VALUE);
        totalDistanceValueView.setText(DISTANCE_WITH_UNITS_VALUE.getValue());
        totalDistanceTextView.setText(UserProfileUtils.getTotalDistanceTextRes(DISTANCE_WITH_UNITS_VALUE));

        // Keeps the Facebook SDK session in step with the profile manager: if the app is not
        // logged in, Facebook is logged out as well.
        if (!getProfileManager().isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog that the fragment manager restored after recreation still had the old instance
        // as its listener, so it is found by tag and pointed at this one. The cast assumes this
        // tag only ever names an agreement dialog.
        Fragment fragment = getParentFragmentManager().findFragmentByTag(AGREEMENT_DIALOG_TAG);
        if (fragment != null) {
            ((RegularUserAgreementDialog) fragment).setListener(this);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.Profile_MyValsaren_new, getString(R.string.app_label));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.valsaren_sign_up) {
            // The tag is given to the dialog and returned in its callbacks, but both callbacks
            // here ignore it.
            RegularUserAgreementDialog dialog = RegularUserAgreementDialog.newInstance(AGREEMENT_DIALOG_TAG);
            dialog.setListener(this);
            dialog.show(getParentFragmentManager(), AGREEMENT_DIALOG_TAG);
        } else if (id == R.id.valsaren_log_in) {
            getPageManager().openValsarenLogInPage();
        } else if (id == R.id.facebook_log_in) {
            getPageManager().openFacebookLogInPage();
        }
    }

    public static AuthorizationFragment newInstance() {
        return new AuthorizationFragment();
    }

    @Override
    public void onAgreeClick(String tag) {
        // Only accepting the agreement leads to the Valsaren sign-up page.
        getPageManager().openValsarenSignUpPage();
    }

    @Override
    public void onSeeAgreementClick(String tag) {
        // Opens the terms page in whatever app handles ACTION_VIEW for that address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/terms-and-conditions-of-use/")));
    }
}
