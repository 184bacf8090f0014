/*
 * Shows the users table as a scrolling vertical list of one-line rows, filled once the profile
 * manager's usersTable request answers. Each row formats the rank, the display name and the score
 * passed through calculateScore and rounded.
 */
package com.valsaren.android.regular.user_profile.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valsaren.android.R;
import com.valsaren.android.base.user_profile.UserProfileUtils;

import mivono.android.navigationsystem.userprofile.UserProfileManager;

/**
 * The drivers' table: rank, name and driving score of every visible driver.
 */
public class UsersTableFragment extends ProfBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = new ScrollView(requireContext());
        view.addView(rows);
        // The view is returned empty, and rows are added when the answer arrives; the subscription
        // is cleared in onDestroy.
        addSubscription(getProfileManager().usersTable().subscribe(users -> {
            for (UserProfileManager.RankedUser user : users) {
                // Inflated against rows without attaching, so the row gets LinearLayout params;
                // addView below attaches it.
                TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, rows, false);
                row.setText(getString(R.string.Profile_UsersTableRow, user.rank, user.displayName,
                        Math.round(UserProfileUtils.calculateScore(user.score))));
                rows.addView(row);
            }
        }));
        return view;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.Profile_UsersTable);
    }
}
