/*
 * A menu row that holds one profile text view. onCreateView finds that view while MenuElement's
 * constructor runs. setOnButtonClickedListener sends taps on it to the listener with this row's
 * item. updateData sets its text to the signed-in user's display name, or to a default label that
 * includes the app's name.
 */
package com.valsaren.android.regular.menu.view.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.R;

import mivono.android.navigationsystem.userprofile.UserProfileManager;

/**
 * The menu's header: the button to the user's profile, named after the signed-in user.
 */
public class MenuHeaderView extends MenuElement {

    /**
     * Set during the super constructor. Because it has no initialiser, nothing resets it after
     * that.
     */
    private TextView profile;

    public MenuHeaderView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(View view) {
        profile = view.findViewById(R.id.menu_header_profile);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_menu_header;
    }

    public void setOnButtonClickedListener(OnMenuItemClickListener listener) {
        // Only the profile view takes taps, not the whole row.
        profile.setOnClickListener(v -> listener.onMenuItemClick(getItem()));
    }

    public void updateData() {
        UserProfileManager profiles = EvtaVo.getInstance().getUserProfileManager();
        // The name is null when there is no profile manager or no one is signed in. An empty name
        // also gets the default label.
        String name = profiles != null && profiles.isLoggedIn() ? profiles.getUserProfile().getDisplayName() : null;
        profile.setText(TextUtils.isEmpty(name)
                ? getResources().getString(R.string.Profile_MyValsaren_new, getResources().getString(R.string.app_label)) : name);
    }
}
