/*
 * Reads the CSV once in the constructor: an "account" line adds an account, and any other line is
 * a trip filed under the account whose email matches its second field (ignoring case), or under
 * the device trips when no account matches. Afterwards every trip list is sorted newest first.
 * Trip ids count up from 1 in reading order. A trip loses 0.1 of its score per event, down to 0,
 * so 3 events give 0.7. upload moves all device trips into the given account and empties the
 * device list. ranking orders the accounts that have trips by mean trip score, highest first.
 */
package mivono.android.navigationsystem.userprofile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import evtavo.ValsarenControl;

/**
 * Stand-in for the remote user-profile service (it cannot be had here), in process: accounts kept
 * in memory, seeded with the accounts and recorded trips of stubs/data/profile.csv. Trips recorded
 * on the device while nobody is signed in go to the next account that signs in. Statistics, scores
 * and ranks are computed from the trips.
 */
final class ProfileServer {

    static final class Account {
        String email;
        String password;
        String facebookToken;
        String displayName;
        String fullName = "";
        boolean invisible;
        boolean alertsEnabled;
        int avatar;
        final List<TripInfo> trips = new ArrayList<>();
    }

    final List<Account> accounts = new ArrayList<>();
    /** Recorded on this device and not uploaded yet. */
    final List<TripInfo> deviceTrips = new ArrayList<>();
    private long nextTripId = 1;

    ProfileServer(String dataFile) {
        try {
            for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",", -1);
                if (f[0].equals("account")) {
                    Account account = new Account();
                    account.email = f[1];
                    account.password = f[2];
                    account.displayName = f[3];
                    account.fullName = f[4];
                    accounts.add(account);
                } else {
                    Account owner = find(f[1]);
                    (owner == null ? deviceTrips : owner.trips).add(trip(f));
                }
            }
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        deviceTrips.sort(NEWEST_FIRST);
        for (Account account : accounts) account.trips.sort(NEWEST_FIRST);
    }

    Account find(String email) {
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    Account findByFacebookToken(String token) {
        for (Account account : accounts) {
            if (token.equals(account.facebookToken)) return account;
        }
        return null;
    }

    Account create(String email, String password, String facebookToken, String displayName) {
        Account account = new Account();
        account.email = email;
        account.password = password;
        account.facebookToken = facebookToken;
        account.displayName = displayName;
        accounts.add(account);
        return account;
    }

    /** The device's trips go up to the account that signs in. */
    void upload(Account account) {
        account.trips.addAll(deviceTrips);
        account.trips.sort(NEWEST_FIRST);
        deviceTrips.clear();
    }

    static UserStatistics statistics(List<TripInfo> trips) {
        double km = 0, top = 0;
        long seconds = 0;
        for (TripInfo trip : trips) {
            km += trip.getDistance() / 1000.0;
            seconds += trip.getDuration() / 1000L;
            top = Math.max(top, trip.getMaxSpeed());
        }
        return new UserStatistics(km, seconds, top, seconds == 0 ? 0 : km / (seconds / 3600.0));
    }

    /** Mean trip score; negative for an account without trips. */
    static double score(Account account) {
        double sum = 0;
        for (TripInfo trip : account.trips) sum += trip.getScore();
        return account.trips.isEmpty() ? -1 : sum / account.trips.size();
    }

    /** Drivers with trips, best score first; invisible ones hold their place but are left out. */
    List<Account> ranking() {
        List<Account> ranked = new ArrayList<>();
        for (Account account : accounts) {
            if (!account.trips.isEmpty()) ranked.add(account);
        }
        ranked.sort(Comparator.comparingDouble(ProfileServer::score).reversed());
        return ranked;
    }

    private static final Comparator<TripInfo> NEWEST_FIRST = (a, b) -> b.getStartDate().compareTo(a.getStartDate());

    private TripInfo trip(String[] f) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date start = format.parse(f[2]);
        long minutes = Long.parseLong(f[3]);
        double km = Double.parseDouble(f[4]);
        TripInfo.EventsStatistics events = new TripInfo.EventsStatistics(
                Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]));
        // Each event costs a tenth of the score.
        double score = Math.max(0, 1 - 0.1 * (events.speeding + events.harshBraking + events.harshAcceleration));
        return new TripInfo(nextTripId++, start, minutes * 60_000L, km * 1000.0, Double.parseDouble(f[5]),
                km / (minutes / 60.0), score,
                coord(f[9], f[10]), address(f[11], f[12], f[13]), coord(f[14], f[15]), address(f[16], f[17], f[18]), events);
    }

    private static ValsarenControl.MapCoord coord(String lat, String lon) {
        return new ValsarenControl.MapCoord(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    private static ValsarenControl.Address address(String street, String number, String city) {
        ValsarenControl.Address address = new ValsarenControl.Address();
        address.street = street;
        address.houseNumber = number;
        address.city = city;
        return address;
    }
}
