/*
 * Builds a horizontal row of tappable square images, one per entry of UserProfileUtils.AVATARS,
 * each sized by the profile_avatar_size dimension. Tapping one stores its array index as the
 * user's avatar, pushes the profile with update and closes the page.
 */
package com.valsaren.android.regular.user_profile.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valsaren.android.R;
import com.valsaren.android.base.user_profile.UserProfileUtils;

import mivono.android.navigationsystem.userprofile.UserProfile;

/**
 * The avatar pictures in a row; the one tapped becomes the user's.
 */
public class ChooseAvatarFragment extends ProfBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        int size = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
        for (int i = 0; i < UserProfileUtils.AVATARS.length; i++) {
            ImageView avatar = new ImageView(requireContext());
            avatar.setImageResource(UserProfileUtils.AVATARS[i]);
            // Each edge gets an eighth of the side as padding, so a 96 px square shows a 72 px
            // picture.
            avatar.setPadding(size / 8, size / 8, size / 8, size / 8);
            // A per-iteration copy of i, since the lambda can capture only an effectively final
            // local; what gets stored is this index, not the drawable id.
            int index = i;
            avatar.setOnClickListener(v -> {
                UserProfile userProfile = getUserProfile();
                userProfile.setAvatar(index);
                userProfile.update();
                finishFragment();
            });
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.Profile_ChooseAvatar);
    }
}
