/*
 * Shows the logged-in user's avatar, names, total distance, duration, top and average speed, and,
 * if the show_rank argument allows, a rank row. While resumed, it is registered with the trips
 * manager, whose callbacks are all empty, and with the profile manager through
 * ProfileUpdateListener. Resume, pull-to-refresh and each finished profile update call updateData.
 * updateData redraws the views and chooses between spinner and content from profile.isUpdating().
 * Both listeners are added in onResume and removed in onPause, so they are only active between
 * those two calls.
 */
package com.valsaren.android.regular.user_profile.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valsaren.android.R;
import com.valsaren.android.base.common.BindingAdapters;
import com.valsaren.android.base.hud.controllers.HudDataConverter;
import com.valsaren.android.base.user_profile.ProfileListener;
import com.valsaren.android.base.user_profile.UserProfileUtils;

import mivono.android.navigationsystem.userprofile.RequestResult;
import mivono.android.navigationsystem.userprofile.TripsListener;
import mivono.android.navigationsystem.userprofile.TripsManager;
import mivono.android.navigationsystem.userprofile.UserProfile;
import mivono.android.navigationsystem.userprofile.UserStatistics;

public class ProfileFragment extends ProfBaseFragment implements View.OnClickListener, TripsListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key read by shouldShowRank. When the key is absent, the rank is shown.
     */
    private static final String ARG_SHOW_RANK = "show_rank";

    private View contentView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private ImageView avatarView;
    private TextView displayedNameView;
    private TextView fullNameView;
    private View distanceTripsContainer;
    private TextView distanceView;
    private TextView aveSpeedView;
    private TextView topSpeedView;
    private TextView durationView;
    private View driverScoreView;
    private TextView rankView;

    private TripsManager tripsManager;
    /**
     * A single instance is created with the fragment, so the same object added in onResume is the
     * one removed in onPause.
     */
    private ProfileUpdateListener profileUpdateListener = new ProfileUpdateListener();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        contentView = view.findViewById(R.id.root_layout);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        progressBar = view.findViewById(R.id.progress);
        avatarView = view.findViewById(R.id.avatar);
        displayedNameView = view.findViewById(R.id.displayed_name);
        fullNameView = view.findViewById(R.id.full_name);
        rankView = view.findViewById(R.id.rank_value);
        distanceTripsContainer = view.findViewById(R.id.distance_trips_container);
        distanceView = view.findViewById(R.id.distance_value);
        durationView = view.findViewById(R.id.duration_value);
        topSpeedView = view.findViewById(R.id.top_speed_value);
        aveSpeedView = view.findViewById(R.id.ave_speed_value);
        TextView scoreTextView = view.findViewById(R.id.valsaren_rank_text);
        scoreTextView.setText(getString(R.string.Profile_ValsarenRank_new, getString(R.string.app_label)));
        TextView warningTitle = view.findViewById(R.id.important_notice_title);
        SpannableString wordToSpan = new SpannableString(warningTitle.getText());
        // The span runs from 0 to the full length, so the whole notice title is underlined.
        wordToSpan.setSpan(new UnderlineSpan(), 0, wordToSpan.length(), 0);
        warningTitle.setText(wordToSpan);
        TextView warningText = view.findViewById(R.id.important_notice_text);
        warningText.setText(getString(R.string.Profile_CommentText_new, getString(R.string.app_label)));

        avatarView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        driverScoreView = view.findViewById(R.id.driver_score);
        // When rank is hidden, the whole rank layout is GONE and the driver score gets no click
        // listener, so the users table cannot be opened from here.
        if (shouldShowRank()) {
            driverScoreView.setOnClickListener(this);
        } else {
            view.findViewById(R.id.rank_layout).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tripsManager != null) {
            // Removes the listener from the manager fetched in the last onResume.
            tripsManager.removeListener(this);
        }
        getProfileManager().removeUserProfileListener(profileUpdateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is fetched again on every resume. If it is null, updateData stops early and
        // nothing is drawn.
        tripsManager = getTripsManager();
        if (tripsManager != null) {
            tripsManager.addListener(this);
        }
        getProfileManager().addUserProfileListener(profileUpdateListener);
        updateData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the base class has marked the user as logged out by the time this fragment is
        // destroyed, the authorization page is opened.
        if (isLoggedOut) {
            getPageManager().openAuthorizationPage();
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.Profile_MyValsaren_new, getString(R.string.app_label));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            getPageManager().openEditProfilePage();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateData() {
        UserProfile userProfile = getUserProfile();
        if (userProfile == null) {
            return;
        }
        UserStatistics statistics = userProfile.getStatistics();
        // Without a trips manager the method returns before touching any view, so even the names
        // stay blank.
        if (tripsManager == null) {
            return;
        }
        // The cast applies before the multiplication, so distance is scaled by 1000 in float. For
        // example, 2.5 becomes 2500.0F.
        String distanceText = HudDataConverter.toStringDistance((float) statistics.getTotalDistance() * 1000.0F, getActivity());

        UserProfileUtils.loadAvatarTo(avatarView, userProfile);
        displayedNameView.setText(userProfile.getDisplayName());
        fullNameView.setText(userProfile.getFullName());

        distanceTripsContainer.setVisibility(View.VISIBLE);

        updateScoreViews(userProfile);

        durationView.setText(HudDataConverter.toStringTimeSpan(getActivity(), statistics.getTotalTime(), 2));
        if (shouldShowRank()) {
            // Rank text is only set when the rank layout is visible.
            rankView.setText(String.valueOf(userProfile.getRank()));
        }
        BindingAdapters.setTextWithSmallChar(distanceView, distanceText);
        String topSpeedText = HudDataConverter.toStringSpeed((float) statistics.getMaxSpeed(), getActivity());
        BindingAdapters.setTextWithSmallChar(topSpeedView, topSpeedText);
        String avgSpeedText = HudDataConverter.toStringSpeed((float) statistics.getAverageSpeed(), getActivity());
        BindingAdapters.setTextWithSmallChar(aveSpeedView, avgSpeedText);
        // During pull-to-refresh, content stays visible and the central progress bar stays hidden,
        // while the refresh spinner keeps running as long as isUpdating() is true. Otherwise, an
        // update in progress disables pull-to-refresh, shows the progress bar and hides the
        // content. For example, isUpdating true and not refreshing gives refresh disabled,
        // progress bar VISIBLE and content GONE.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(userProfile.isUpdating());
            contentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            refreshLayout.setEnabled(!userProfile.isUpdating());
            progressBar.setVisibility(userProfile.isUpdating() ? View.VISIBLE : View.GONE);
            contentView.setVisibility(userProfile.isUpdating() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Always makes the driver score view visible, whether or not the rank layout is hidden.
     */
    private void updateScoreViews(UserProfile userProfile) {
        userProfile.getStatistics();
        driverScoreView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores showRank in the arguments, where shouldShowRank reads it back.
     */
    public static ProfileFragment newInstance(boolean showRank) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_RANK, showRank);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean shouldShowRank() {
        return getArguments().getBoolean(ARG_SHOW_RANK, true);
    }

    @Override
    public void onTripsReloaded() {

    }

    @Override
    public void onAllTripsLoaded() {

    }

    @Override
    public void onTripsUpdateStarted() {

    }

    @Override
    public void onTripsUpdateFinished() {

    }

    @Override
    public void onTripsAdded(int position, int count) {

    }

    @Override
    public void onTripsUpdated(int position, int count) {

    }

    @Override
    public void onTripsRemoved(int position, int count) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar) {
            // Avatar taps open the avatar chooser, and driver score taps open the users table, but
            // only if the rank is shown.
            getPageManager().openChooseAvatarPage();
        } else if (id == R.id.driver_score) {
            getPageManager().openUsersTablePage();
        }
    }

    @Override
    public void onRefresh() {
        UserProfile userProfile = getUserProfile();
        if (userProfile != null) {
            userProfile.update();
            updateData();
        }
    }

    private class ProfileUpdateListener extends ProfileListener {
        @Override
        public void onProfileUpdateFinished(RequestResult result) {
            // The base handling runs before the redraw, so the profile state it leaves is what
            // updateData shows.
            super.onProfileUpdateFinished(result);
            updateData();
        }
    }
}
