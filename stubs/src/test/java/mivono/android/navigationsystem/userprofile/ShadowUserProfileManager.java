/*
 * Backs UserProfileManager's native calls with a session kept per shadow and a ProfileServer that
 * is read on first use. Each call posts its work to the main looper, so nothing happens until that
 * looper runs. The work checks the session and the arguments, changes the account data, then
 * reports through the manager's callbacks. Signing in, by log-in, sign-up or Facebook, sets the
 * session and moves the device trips to the account. It then sends, in order, the profile, the
 * trip list, onLoggedIn and finally the listener's Success. Signing out sends the device profile,
 * an empty trip list and onLoggedOut before Success. Ranks come from ProfileServer.ranking, so
 * invisible accounts leave gaps in the table numbering, and an account without trips is sent rank
 * 0.
 */
package mivono.android.navigationsystem.userprofile;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

/**
 * Stand-in for the native navigation engine's user-profile client (its library cannot be had
 * here): a Robolectric shadow of UserProfileManager's native methods. It keeps the session and
 * does each request against ProfileServer, the in-process stand-in of the profile service; every
 * answer comes on the main looper.
 */
@Implements(UserProfileManager.class)
public class ShadowUserProfileManager {

    static final String DATA_FILE = "stubs/data/profile.csv";
    private static final int MIN_PASSWORD_LENGTH = 6;

    private ProfileServer server;
    /** The signed-in account. */
    private ProfileServer.Account session;

    @RealObject
    private UserProfileManager manager;

    /** The service's data, read on first use; each engine start has its own. */
    private ProfileServer server() {
        if (server == null) {
            server = new ProfileServer(DATA_FILE);
        }
        return server;
    }

    @Implementation
    protected void init() {
        post(this::sendProfile);
    }

    @Implementation
    protected boolean isLoggedIn() {
        return session != null;
    }

    @Implementation
    protected void logIn(String email, String password, UserProfileManager.RequestListener listener) {
        post(() -> {
            ProfileServer.Account account = server().find(email);
            if (account == null || account.password == null || !account.password.equals(password)) {
                answer(listener, RequestResult.WrongCredentials);
            } else {
                signIn(account, listener);
            }
        });
    }

    @Implementation
    protected void signUp(String email, String password, UserProfileManager.RequestListener listener) {
        post(() -> {
            int at = email.indexOf('@');
            if (at < 1 || email.indexOf('.', at) < 0) {
                answer(listener, RequestResult.InvalidEmail);
            } else if (password.length() < MIN_PASSWORD_LENGTH) {
                answer(listener, RequestResult.InvalidPassword);
            } else if (server().find(email) != null) {
                answer(listener, RequestResult.AlreadyRegistered);
            } else {
                signIn(server().create(email, password, null, email.substring(0, at)), listener);
            }
        });
    }

    @Implementation
    protected void logInWithFacebook(String token, UserProfileManager.RequestListener listener) {
        post(() -> {
            ProfileServer.Account account = server().findByFacebookToken(token);
            if (account == null) {
                answer(listener, RequestResult.NotRegistered);
            } else {
                signIn(account, listener);
            }
        });
    }

    @Implementation
    protected void signUpWithFacebook(String token, UserProfileManager.RequestListener listener) {
        post(() -> {
            if (token.isEmpty()) {
                answer(listener, RequestResult.Failed);
            } else if (server().findByFacebookToken(token) != null) {
                answer(listener, RequestResult.AlreadyRegistered);
            } else {
                signIn(server().create("", null, token, "Facebook driver"), listener);
            }
        });
    }

    @Implementation
    protected void logOut(UserProfileManager.RequestListener listener) {
        post(() -> {
            if (session == null) {
                answer(listener, RequestResult.NotLoggedIn);
            } else {
                signOut(listener);
            }
        });
    }

    @Implementation
    protected void deleteAccount(String password, UserProfileManager.RequestListener listener) {
        post(() -> {
            if (session == null) {
                answer(listener, RequestResult.NotLoggedIn);
            } else if (session.password == null || !session.password.equals(password)) {
                answer(listener, RequestResult.WrongCredentials);
            } else {
                server().accounts.remove(session);
                signOut(listener);
            }
        });
    }

    @Implementation
    protected void changePassword(String oldPassword, String newPassword, UserProfileManager.RequestListener listener) {
        post(() -> {
            if (session == null) {
                answer(listener, RequestResult.NotLoggedIn);
            } else if (session.password == null || !session.password.equals(oldPassword)) {
                answer(listener, RequestResult.WrongCredentials);
            } else if (newPassword.length() < MIN_PASSWORD_LENGTH) {
                answer(listener, RequestResult.InvalidPassword);
            } else {
                session.password = newPassword;
                answer(listener, RequestResult.Success);
            }
        });
    }

    @Implementation
    protected void requestUsersTable(UserProfileManager.UsersTableListener listener) {
        post(() -> {
            List<ProfileServer.Account> ranking = server().ranking();
            List<UserProfileManager.RankedUser> rows = new java.util.ArrayList<>();
            for (int i = 0; i < ranking.size(); i++) {
                ProfileServer.Account account = ranking.get(i);
                if (!account.invisible) {
                    rows.add(new UserProfileManager.RankedUser(i + 1, account.displayName, ProfileServer.score(account)));
                }
            }
            manager.onUsersTableReceived(listener, rows.toArray(new UserProfileManager.RankedUser[0]));
        });
    }

    @Implementation
    protected void updateProfile(String displayName, String fullName, boolean invisible, boolean alertsEnabled, int avatar) {
        post(() -> {
            if (session != null) {
                session.displayName = displayName;
                session.fullName = fullName;
                session.invisible = invisible;
                session.alertsEnabled = alertsEnabled;
                session.avatar = avatar;
            }
            sendProfile();
            manager.onProfileUpdateFinished((session == null ? RequestResult.NotLoggedIn : RequestResult.Success).ToInt());
        });
    }

    @Implementation
    protected void loadTrip(long tripId) {
        post(() -> {
            if (session == null) return;
            for (TripInfo trip : session.trips) {
                if (trip.getId() == tripId) manager.onTripLoaded(trip);
            }
        });
    }

    @Implementation
    protected void deleteTrip(long tripId) {
        post(() -> {
            if (session != null && session.trips.removeIf(trip -> trip.getId() == tripId)) {
                sendProfile();
                manager.onTripDeleted(tripId);
            }
        });
    }

    private void signIn(ProfileServer.Account account, UserProfileManager.RequestListener listener) {
        session = account;
        server().upload(account);
        sendProfile();
        manager.onTripsLoaded(account.trips.toArray(new TripInfo[0]));
        manager.onLoggedIn();
        answer(listener, RequestResult.Success);
    }

    private void signOut(UserProfileManager.RequestListener listener) {
        session = null;
        sendProfile();
        manager.onTripsLoaded(new TripInfo[0]);
        manager.onLoggedOut();
        answer(listener, RequestResult.Success);
    }

    /** The signed-in account's profile, or the device's while nobody is signed in. */
    private void sendProfile() {
        ProfileServer.Account account = session;
        if (account == null) {
            manager.onProfileReceived("", "", "", false, false, 0, 0, ProfileServer.statistics(server().deviceTrips));
            return;
        }
        int rank = server().ranking().indexOf(account) + 1;
        manager.onProfileReceived(account.email, account.displayName, account.fullName, account.invisible,
                account.alertsEnabled, account.avatar, rank, ProfileServer.statistics(account.trips));
    }

    private void answer(UserProfileManager.RequestListener listener, RequestResult result) {
        manager.onRequestFinished(listener, result.ToInt());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
