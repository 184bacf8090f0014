/*
 * Base for the profile pages: it lazily builds one UserProfileRxWrapper per fragment over the host
 * activity's profile manager and gives subclasses shared helpers for the loading dialog, toasts,
 * the page manager and leaving the page. onCreate registers a logout listener with that wrapper.
 * onDestroy removes the listener, clears the pending subscriptions and dismisses the dialog.
 * onResume copies getTitle into the activity's title.
 */
package com.valsaren.android.regular.user_profile.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valsaren.android.base.BaseValsarenActivity;
import com.valsaren.android.base.user_profile.ProfileListener;
import com.valsaren.android.base.user_profile.UserProfileRxWrapper;
import com.valsaren.android.regular.user_profile.ProfilePageManager;

import mivono.android.navigationsystem.userprofile.TripsManager;
import mivono.android.navigationsystem.userprofile.UserProfile;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A page of the user profile. Its subscriptions live from onCreate to onDestroy, so an answer
 * that comes while another activity is in front still arrives. isLoggedOut turns true when the
 * user logs out while the page lives.
 */
public abstract class ProfBaseFragment extends Fragment {

    /**
     * Set only by the listener and never reset, so once true it stays true for this instance.
     */
    protected boolean isLoggedOut;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final ProfileListener sessionListener = new ProfileListener() {
        @Override
        public void onLoggedOut() {
            isLoggedOut = true;
        }
    };
    private UserProfileRxWrapper profileManager;
    private Dialog loadingDialog;

    protected abstract String getTitle();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first call builds the wrapper, so the fragment must already be attached to a
        // BaseValsarenActivity.
        getProfileManager().addUserProfileListener(sessionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so that the right title returns when this page comes back from the
        // back stack.
        requireActivity().setTitle(getTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every pending request but, unlike unsubscribe, leaves the composite
        // usable.
        subscriptions.clear();
        getProfileManager().removeUserProfileListener(sessionListener);
        // A request cut off by clear never reaches its own hide, so a dialog still showing is
        // dismissed here.
        hideLoadingDialog();
    }

    protected UserProfileRxWrapper getProfileManager() {
        if (profileManager == null) {
            // Built once and cached; a host that is not a BaseValsarenActivity throws
            // ClassCastException here.
            profileManager = new UserProfileRxWrapper(requireContext(),
                    ((BaseValsarenActivity) requireActivity()).getUserProfileManager());
        }
        return profileManager;
    }

    protected UserProfile getUserProfile() {
        return getProfileManager().getUserProfile();
    }

    /** Null while nobody is signed in. */
    protected TripsManager getTripsManager() {
        return getProfileManager().getTripsManager();
    }

    protected ProfilePageManager getPageManager() {
        // The host activity must implement ProfilePageManager, or the cast throws.
        return (ProfilePageManager) requireActivity();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built on first use and reused; it is not cancelable, so back or a tap outside cannot
            // dismiss it before the request's answer hides it.
            loadingDialog = new AlertDialog.Builder(requireContext())
                    .setView(new ProgressBar(requireContext()))
                    .setCancelable(false)
                    .create();
        }
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Does nothing when the dialog was never shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int text) {
        showToast(getString(text));
    }

    /** Back to the page before, or out of the screen from its first page. */
    protected void finishFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }
}
