/*
 * A RecyclerView over the trips held by the signed-in user's TripsManager. It fetches the manager
 * on attach, listens to it while attached and turns each ranged trips event into the matching
 * adapter notification. Rows show the start and end cities and a line of date, distance and score.
 * Positions are the manager's trip indices, 0 to getLoadedTripCount minus one, and with no manager
 * the list is empty.
 */
package com.valsaren.android.regular.user_profile.trips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.R;
import com.valsaren.android.base.hud.controllers.HudDataConverter;
import com.valsaren.android.base.user_profile.UserProfileUtils;
import com.valsaren.android.regular.user_profile.trips.trip.TripActivity;

import java.text.DateFormat;

import mivono.android.navigationsystem.userprofile.TripInfo;
import mivono.android.navigationsystem.userprofile.TripsListener;
import mivono.android.navigationsystem.userprofile.TripsManager;

/**
 * The signed-in user's trips, newest first, following TripsManager while shown. A tap opens the
 * trip.
 */
public class TripsListView extends RecyclerView implements TripsListener {

    /**
     * Fetched anew on each attach and null while nobody is signed in; it stays set after detach.
     */
    private TripsManager tripsManager;

    public TripsListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list does not pass its scroll to a nested-scrolling
        // parent.
        setNestedScrollingEnabled(false);
        setAdapter(new TripsAdapter());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read on every attach, so a sign-in or sign-out while detached yields the current manager
        // or null.
        tripsManager = EvtaVo.getInstance().getUserProfileManager().getTripsManager();
        if (tripsManager != null) {
            tripsManager.addListener(this);
        }
        // A full refresh, because events missed while detached left the adapter out of step with
        // the manager.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tripsManager != null) {
            // Unregisters so the manager stops calling back into a view that has left the window.
            tripsManager.removeListener(this);
        }
    }

    @Override
    public void onTripsReloaded() {
        getAdapter().notifyDataSetChanged();
    }

    /**
     * No row shown here depends on this event or on the two that follow.
     */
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
    public void onTripsAdded(int from, int count) {
        // from and count are trip indices that double as adapter positions; inserting 2 at 0 moves
        // the old row 0 to position 2.
        getAdapter().notifyItemRangeInserted(from, count);
    }

    @Override
    public void onTripsUpdated(int from, int count) {
        getAdapter().notifyItemRangeChanged(from, count);
    }

    @Override
    public void onTripsRemoved(int from, int count) {
        getAdapter().notifyItemRangeRemoved(from, count);
    }

    private class TripsAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made.
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // tripsManager is non-null here: without it getItemCount returns 0 and no row is
            // bound.
            TripInfo trip = tripsManager.getTrip(position);
            Context context = holder.itemView.getContext();
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(context.getString(R.string.Profile_TripRoute,
                    trip.getStartAddress().city, trip.getEndAddress().city));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(context.getString(R.string.Profile_TripRow,
                    DateFormat.getDateInstance(DateFormat.MEDIUM).format(trip.getStartDate()),
                    HudDataConverter.toStringDistance((float) trip.getDistance(), context),
                    Math.round(UserProfileUtils.calculateScore(trip.getScore()))));
            // The position is read at tap time, not bind time, so a row shifted by later inserts
            // opens the trip it shows now.
            holder.itemView.setOnClickListener(v -> TripActivity.start(context, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return tripsManager == null ? 0 : tripsManager.getLoadedTripCount();
        }
    }
}
