package com.valsaren.android.regular.user_profile.authorization;

import com.valsaren.android.regular.user_profile.profile.ProfBaseFragment;

/**
 * A page shown while nobody is signed in.
 */
public abstract class AuthBaseFragment extends ProfBaseFragment {
}
