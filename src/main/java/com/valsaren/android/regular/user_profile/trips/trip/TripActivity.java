/*
 * Shows the details of one trip, picked by its position in the trips manager's list, and lets the
 * user delete it. The activity carries the position from its intent extra into the fragment's
 * arguments. In onCreate the fragment takes the trip from the manager, asks for its extra data and
 * stays registered as a listener until onDestroy. onCreateView binds the views and fills them once
 * from that trip. After a delete request, the removal callback that covers the tracked position
 * closes the activity with a deletion result, and insertions or removals ahead of it shift the
 * position.
 */
package com.valsaren.android.regular.user_profile.trips.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valsaren.android.R;
import com.valsaren.android.base.common.BindingAdapters;
import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.hud.controllers.HudDataConverter;
import com.valsaren.android.base.user_profile.UserProfileUtils;
import com.valsaren.android.regular.user_profile.ProfileProgressHelper;
import com.valsaren.android.regular.user_profile.ScoreDetailHelper;
import com.valsaren.android.regular.user_profile.profile.ProfBaseFragment;
import com.valsaren.android.regular.user_profile.trips.TripBaseActivity;

import mivono.android.navigationsystem.userprofile.TripInfo;
import mivono.android.navigationsystem.userprofile.TripsListener;
import mivono.android.navigationsystem.userprofile.TripsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evtavo.ValsarenControl;

public class TripActivity extends TripBaseActivity {

    /**
     * Key for the trip position in the launch intent, in the fragment arguments and in the result
     * intent sent after deletion.
     */
    public static final String TRIP_INDEX_EXTRA = "tripIndex";

    /**
     * Result code the activity finishes with once its trip is removed; the result intent carries
     * the removed position under TRIP_INDEX_EXTRA.
     */
    public static int RESULT_ITEM_DELETED = 1;

    @Override
    protected Fragment onCreateFirstFragment() {
        // An intent without the extra passes -1 to the fragment.
        return TripFragment.newInstance(getIntent().getIntExtra(TRIP_INDEX_EXTRA, -1));
    }

    /**
     * Plain startActivity delivers no result back, so callers that need RESULT_ITEM_DELETED should
     * launch createIntent for a result instead.
     */
    public static void start(Context context, int tripIndex) {
        context.startActivity(createIntent(context, tripIndex));
    }

    public static Intent createIntent(Context context, int tripIndex) {
        Intent intent = new Intent(context, TripActivity.class);
        intent.putExtra(TRIP_INDEX_EXTRA, tripIndex);
        return intent;
    }

    /**
     * Fragment that renders the trip and follows list changes through the TripsListener callbacks
     * so its stored position stays correct.
     */
    public static class TripFragment extends ProfBaseFragment implements TripsListener {
        /**
         * One instance shared by every fragment; each fillDisplayedInfo call overwrites it, so its
         * fields are read before the next call.
         */
        private static final PoiItemHelper.DisplayedInfo INFO = new PoiItemHelper.DisplayedInfo();
        /**
         * Medium date style in the default locale; the time formatter below uses the short style.
         */
        private static final DateFormat DATE_FORMATTER = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        private static final DateFormat TIME_FORMATTER = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

        /**
         * Stays null when there is no manager or the position is not below the loaded count, and
         * updateData then leaves the views unfilled.
         */
        TripInfo trip;
        /**
         * Null when getTripsManager returns null; every later use checks for that.
         */
        private TripsManager tripsManager;

        /**
         * Stays -1 until onCreate reads the argument, and only when a trips manager is available.
         * Deletion and the removal check both use this value; trips added or removed before this
         * one shift it.
         */
        private int tripIndex = -1;

        private TextView scoreView;
        private TextView dateView;
        private TextView topSpeedView;
        private TextView aveSpeedView;
        private TextView distanceView;
        private TextView durationView;

        private TextView locAAddress;
        private TextView locATitle;
        private TextView locADate;

        private TextView locBAddress;
        private TextView locBTitle;
        private TextView locBDate;
        private View driverScoreLayout;
        private ImageView analyzingIcon;

        private ScoreDetailHelper scoreDetailsHelper;
        private ProfileProgressHelper profileProgressHelper;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
            // The argument is read only when a manager exists.
            if ((tripsManager = getTripsManager()) != null) {
                int index = getArguments().getInt(TRIP_INDEX_EXTRA);
                this.tripIndex = index;
                // Only trips that are already loaded are fetched: position 5 with 3 loaded trips
                // leaves trip null.
                if (index < tripsManager.getLoadedTripCount()) {
                    this.trip = tripsManager.getTrip(index);
                    tripsManager.loadAdditionalTripData(index);
                }
                // The listener is registered even without a loaded trip, so position tracking and
                // the deletion close still run.
                tripsManager.addListener(this);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (tripsManager != null) {
                // Pairs with the addListener call in onCreate.
                tripsManager.removeListener(this);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_trip, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The loading dialog is hidden in onTripsRemoved once the removal covers this trip;
            // the menu item also falls through to super.
            if (item.getItemId() == R.id.delete) {
                showLoadingDialog();
                if (tripsManager != null) {
                    tripsManager.deleteTrip(tripIndex);
                }
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Every view is looked up before updateData writes into it.
            View view = inflater.inflate(R.layout.fragment_trip, container, false);
            scoreView = view.findViewById(R.id.score_value);
            dateView = view.findViewById(R.id.date);
            distanceView = view.findViewById(R.id.distance_value);
            durationView = view.findViewById(R.id.duration_value);
            topSpeedView = view.findViewById(R.id.top_speed_value);
            aveSpeedView = view.findViewById(R.id.ave_speed_value);

            locAAddress = view.findViewById(R.id.location_a_address);
            locATitle = view.findViewById(R.id.location_a_title);
            locADate = view.findViewById(R.id.location_a_date);

            locBAddress = view.findViewById(R.id.location_b_address);
            locBTitle = view.findViewById(R.id.location_b_title);
            locBDate = view.findViewById(R.id.location_b_date);

            driverScoreLayout = view.findViewById(R.id.driver_score_layout);
            analyzingIcon = view.findViewById(R.id.analyzing);

            // Both helpers work on the inflated view, so they are rebuilt with each new view.
            scoreDetailsHelper = new ScoreDetailHelper(view);
            profileProgressHelper = new ProfileProgressHelper(view);

            // Runs once per created view, with the trip read in onCreate.
            updateData();
            ((TripBaseActivity) getActivity()).initToolbar(view.findViewById(R.id.toolbar));
            return view;
        }

        @Override
        protected String getTitle() {
            return getString(R.string.TripOverview_TripOverview);
        }

        private void updateData() {
            if (trip == null) {
                return;
            }

            // Duration is in milliseconds; integer division drops the remainder, so 90500 ms is
            // shown as 90 s.
            String duration = HudDataConverter.toStringTimeSpan(getActivity(), trip.getDuration() / 1000L, 2);
            String distance = HudDataConverter.toStringDistance((float) trip.getDistance(), getActivity());
            String topSpeed = HudDataConverter.toStringSpeed((float) trip.getMaxSpeed(), getActivity());
            String aveSpeed = HudDataConverter.toStringSpeed((float) trip.getAverageSpeed(), getActivity());

            setScore(trip.getScore());
            dateView.setText(DATE_FORMATTER.format(trip.getStartDate()));
            BindingAdapters.setTextWithSmallChar(durationView, duration);
            BindingAdapters.setTextWithSmallChar(distanceView, distance);
            BindingAdapters.setTextWithSmallChar(topSpeedView, topSpeed);
            BindingAdapters.setTextWithSmallChar(aveSpeedView, aveSpeed);

            scoreDetailsHelper.fillScoreDetails(trip.getEventsStatistics());

            ValsarenControl.MapCoord startLoc = trip.getStartLocation();
            ValsarenControl.MapCoord endLoc = trip.getEndLocation();

            dateView.setText(DATE_FORMATTER.format(trip.getStartDate()));

            // Name and description are written into the shared INFO; an empty description hides
            // the address line.
            PoiItemHelper.fillDisplayedInfo(getActivity(), startLoc, trip.getStartAddress(), INFO);
            locATitle.setText(INFO.name);
            locAAddress.setText(INFO.description);
            locAAddress.setVisibility(TextUtils.isEmpty(INFO.description) ? View.GONE : View.VISIBLE);
            Date startDate = trip.getStartDate();
            locADate.setText(TIME_FORMATTER.format(startDate));

            PoiItemHelper.fillDisplayedInfo(getActivity(), endLoc, trip.getEndAddress(), INFO);
            locBTitle.setText(INFO.name);
            locBAddress.setText(INFO.description);
            locBAddress.setVisibility(TextUtils.isEmpty(INFO.description) ? View.GONE : View.VISIBLE);
            // The arrival time is derived as start plus duration: a start at 08:00 with 1,800,000
            // ms gives 08:30.
            Date endDate = new Date(startDate.getTime() + trip.getDuration());
            locBDate.setText(TIME_FORMATTER.format(endDate));
        }

        private void setScore(double score) {
            // A negative calculated score shows the analyzing icon in place of the score layout;
            // Math.round turns 87.5 into 88.
            float curScore = UserProfileUtils.calculateScore(score);
            scoreView.setText(String.valueOf(Math.round(curScore)));

            final boolean hide = curScore < 0;
            analyzingIcon.setVisibility(hide ? View.VISIBLE : View.GONE);
            driverScoreLayout.setVisibility(hide ? View.GONE : View.VISIBLE);

            final float MAX_SCORE = 100f;
            // The progress is a fraction of 100, so a score of 75 gives 0.75.
            profileProgressHelper.setProgress(curScore / MAX_SCORE);

        }

        /**
         * The position goes into the arguments bundle, so a recreated fragment reads the same
         * value in onCreate.
         */
        public static TripFragment newInstance(int tripIndex) {
            Bundle arguments = new Bundle();
            arguments.putInt(TRIP_INDEX_EXTRA, tripIndex);
            TripFragment fragment = new TripFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * Update, load and reload callbacks do nothing here; the screen is filled only in
         * onCreateView.
         */
        @Override
        public void onTripsUpdateStarted() {

        }

        @Override
        public void onTripsUpdated(int from, int count) {

        }

        @Override
        public void onTripsUpdateFinished() {

        }

        @Override
        public void onAllTripsLoaded() {

        }

        @Override
        public void onTripsAdded(int from, int count) {
            // Trips added at or before this one move it down the list.
            if (from <= tripIndex) {
                // Position 4 with 2 trips added at 3 becomes 6; if they are added at 5 it stays 4.
                tripIndex += count;
            }
        }

        /**
         * The removed range is from to from + count - 1: with from 2 and count 3, position 3
         * closes the screen, position 7 becomes 4, and position 5 is left unchanged.
         */
        @Override
        public void onTripsRemoved(int from, int count) {
            //finish if current trip was deleted
            if (tripIndex >= from && tripIndex < from + count) {
                hideLoadingDialog();
                Intent result = new Intent();
                result.putExtra(TRIP_INDEX_EXTRA, tripIndex);
                // The result carries the tracked position, which includes earlier shifts.
                getActivity().setResult(RESULT_ITEM_DELETED, result);
                getActivity().finish();
            } else if (from < tripIndex) {
                // Trips removed before this one move it up the list.
                tripIndex -= count;
            }
        }

        @Override
        public void onTripsReloaded() {

        }
    }
}
