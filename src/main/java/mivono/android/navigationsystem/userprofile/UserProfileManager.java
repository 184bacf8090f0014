package mivono.android.navigationsystem.userprofile;

/**
 * The user's account on the profile service.
 */
public class UserProfileManager {
}
